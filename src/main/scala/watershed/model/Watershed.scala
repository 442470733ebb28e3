/*
 * Models a watershed, each row keyed by the numeric codebv column. writes and watershedRead use
 * the same six English keys. idRead and replaceIdsRead pull ids out of messages.
 */
package watershed.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, OWrites, Reads}

case class Watershed(id: Double, code: Option[String], name: Option[String], area: Option[Double], comment: Option[String], parent: Option[String])

object Watershed {
  def parser: RowParser[Watershed] = {
    // codebv must be non-null, while every other column may be null and becomes None.
    get[Double]("codebv") ~
      get[Option[String]]("code") ~
      get[Option[String]]("nom") ~
      get[Option[Double]]("superficie") ~
      get[Option[String]]("commentaire") ~
      get[Option[String]]("parent") map {
      case id ~ code ~ name ~ area ~ comment ~ parent => Watershed(id, code, name, area, comment, parent)
    }
  }

  /**
   * None fields are left out, so a watershed with only an id is written with the id key alone.
   */
  implicit val writes: OWrites[Watershed] = (
    (JsPath \ "id").write[Double] and
      (JsPath \ "code").writeNullable[String] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "area").writeNullable[Double] and
      (JsPath \ "comment").writeNullable[String] and
      (JsPath \ "parent").writeNullable[String]
    ) (unlift(Watershed.unapply))

  /**
   * Only id is required, so {"id":3} reads as a watershed with every other field None.
   */
  val watershedRead: Reads[Watershed] = (
    (JsPath \ "id").read[Double] and
      (JsPath \ "code").readNullable[String] and
      (JsPath \ "name").readNullable[String] and
      (JsPath \ "area").readNullable[Double] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "parent").readNullable[String]
    ) (Watershed.apply _)

  val idRead: Reads[Double] = (JsPath \ "id").read[Double]

  /**
   * {"id":1,"replaceId":2} reads as (1.0, 2.0), since an integer JSON number is accepted as a
   * Double.
   */
  val replaceIdsRead: Reads[(Double, Double)] = (
    (JsPath \ "id").read[Double] and
      (JsPath \ "replaceId").read[Double]
    ).tupled
}
