package hydrographicEntity.controller

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class HydrographicEntityController {
  def get(message: JsValue): String = ???
  def getAll(message: JsValue): String = ???
}
