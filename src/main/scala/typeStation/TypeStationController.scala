package typeStation

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class TypeStationController {
  def getQualitometerType(message: JsValue): String = ???
  def getPiezometerType(message: JsValue): String = ???
}
