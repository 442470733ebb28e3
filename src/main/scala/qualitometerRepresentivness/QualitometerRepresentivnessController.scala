package qualitometerRepresentivness

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class QualitometerRepresentivnessController {
  def getAll(message: JsValue): String = ???
}
