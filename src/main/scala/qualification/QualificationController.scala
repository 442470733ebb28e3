package qualification

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class QualificationController {
  def getQualifications(message: JsValue): String = ???
}
