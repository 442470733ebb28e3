package hydrologicalEntity.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
object HydrologicalEntity {
  val codeRead: Reads[String] = (JsPath \ "code").read[String]
  val replaceCodeRead: Reads[(String, String)] = Reads.pure(("", ""))
}
