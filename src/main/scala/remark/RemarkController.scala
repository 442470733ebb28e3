package remark

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class RemarkController {
  def getRemarks(message: JsValue): String = ???
}
