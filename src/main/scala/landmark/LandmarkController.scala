package landmark

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class LandmarkController {
  def getAll(message: JsValue): String = ???
}
