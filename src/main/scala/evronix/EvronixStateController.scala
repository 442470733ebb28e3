package evronix

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class EvronixStateController {
  val deleteReads: Reads[String] = (JsPath \ "code").read[String]
  def getStates(message: JsValue): String = ???
  def create(message: JsValue): String = ???
  def update(message: JsValue): String = ???
  def delete(message: JsValue): String = ???
}
