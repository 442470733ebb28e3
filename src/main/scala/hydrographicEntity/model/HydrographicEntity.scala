package hydrographicEntity.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
object HydrographicEntity {
  val codeRead: Reads[String] = (JsPath \ "code").read[String]
}
