package city.controller

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class CityController {
  def get(message: JsValue): String = ???
  def getAll(message: JsValue): String = ???
  def getCount(message: JsValue): String = ???
  def getCedex(message: JsValue): String = ???
  def update(message: JsValue): String = ???
  def getCountDelete(message: JsValue): String = ???
  def delete(message: JsValue): String = ???
  def purge(message: JsValue): String = ???
  def replace(message: JsValue): String = ???
  def create(message: JsValue): String = ???
}
