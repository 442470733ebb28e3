package hydrologicalEntity.controller

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class HydrologicalEntityController {
  def getAll(message: JsValue): String = ???
  def getCount(message: JsValue): String = ???
  def getAllNatures(message: JsValue): String = ???
  def getAllStates(message: JsValue): String = ???
  def getAllStatus(message: JsValue): String = ???
  def getAllStructures(message: JsValue): String = ???
  def getAllTypes(message: JsValue): String = ???
  def get(message: JsValue): String = ???
  def update(message: JsValue): String = ???
  def create(message: JsValue): String = ???
  def getCountDelete(message: JsValue): String = ???
  def delete(message: JsValue): String = ???
  def purge(message: JsValue): String = ???
  def replace(message: JsValue): String = ???
}
