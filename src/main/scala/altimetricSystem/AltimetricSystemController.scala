package altimetricSystem

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class AltimetricSystemController {
  def getProductionModes(message: JsValue): String = ???
  def getNatures(message: JsValue): String = ???
  def getAltimetricSystem(message: JsValue): String = ???
}
