package sandre

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class SandreController {
  def getReferencialSandreCodes(message: JsValue): String = ???
  def getReferencialSandreCode(message: JsValue): String = ???
}
