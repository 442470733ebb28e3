package aquifer

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class AquiferController {
  def getAll(message: JsValue): String = ???
}
