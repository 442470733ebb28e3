package departments.controller

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class DepartmentController {
  def getAll(message: JsValue): String = ???
}
