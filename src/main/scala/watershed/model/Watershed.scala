package watershed.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class Watershed(id: Double, code: Option[String], name: Option[String], area: Option[Double], comment: Option[String], parent: Option[String])

object Watershed {
  def parser: RowParser[Watershed] = ???
  val idRead: Reads[Double] = (JsPath \ "id").read[Double]
  val replaceIdsRead: Reads[(Double, Double)] = Reads.pure((0.0, 0.0))
}
