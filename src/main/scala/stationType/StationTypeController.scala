package stationType

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class StationTypeController {
  def getStationTypes(message: JsValue): String = ???
}
