package fraction

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class FractionController {
  def getFractions(message: JsValue): String = ???
  def getCount(message: JsValue): String = ???
  def getFraction(message: JsValue): String = ???
  def create(message: JsValue): String = ???
  def update(message: JsValue): String = ???
  def getCountDelete(message: JsValue): String = ???
  def delete(message: JsValue): String = ???
  def purge(message: JsValue): String = ???
  def replace(message: JsValue): String = ???
}
