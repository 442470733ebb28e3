package status

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class StatusController {
  def getStatus(message: JsValue): String = ???
}
