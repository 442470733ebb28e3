package quality.state

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class QualitometerQualityController {
  def getAll(message: JsValue): String = ???
}
