package contributor.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
object Contributor {
  val codeRead: Reads[Int] = (JsPath \ "code").read[Int]
  val siretRead: Reads[String] = (JsPath \ "siret").read[String]
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
  val replaceIdsRead: Reads[(Int, Int)] = Reads.pure((0, 0))
  val codesRead: Reads[Seq[Int]] = (JsPath \ "codes").read[Seq[Int]]
}
