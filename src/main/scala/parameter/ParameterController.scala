package parameter

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class ParameterController {
  def getCount(message: JsValue): String = ???
  def getParameters(message: JsValue): String = ???
  def getParameter(message: JsValue): String = ???
  def create(message: JsValue): String = ???
  def update(message: JsValue): String = ???
  def delete(message: JsValue): String = ???
  def getCountDelete(message: JsValue): String = ???
  def purge(message: JsValue): String = ???
  def purgeIsRunning(message: JsValue): String = ???
  def replace(message: JsValue): String = ???
  def getCalculateParameter(message: JsValue): String = ???
}
