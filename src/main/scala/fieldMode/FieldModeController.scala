package fieldMode

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class FieldModeController {
  def getAll(message: JsValue): String = ???
}
