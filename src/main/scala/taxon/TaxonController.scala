package taxon

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class TaxonController {
  def getAll(message: JsValue): String = ???
  def get(message: JsValue): String = ???
}
