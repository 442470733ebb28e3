package her.controller

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class HERController {
  def getAll(message: JsValue): String = ???
}
