/*
 * Maps support records between database rows and JSON. The Anorm parser reads columns such as nom
 * and statut into the English-named fields; the writer emits those English names and omits None
 * fields. The readers accept a bare code, a code with its replacement, or one or many full
 * supports.
 */
package support.model

import anorm.SqlParser._
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/**
 * Only code is required in practice; creationDate has no default, so callers must pass it, even as
 * None.
 */
case class Support (code: String,
                    name: Option[String] = None,
                    status: Option[String] = None,
                    creationDate: Option[DateTime],
                    updateDate: Option[DateTime] = None,
                    author: Option[String] = None,
                    comment: Option[String] = None,
                    internationalName: Option[String] = None)

object Support {
  def parser: RowParser[Support] = {
    get[String]("code") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("statut") ~
      get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datemodification") ~
      get[Option[String]]("auteur") ~
      get[Option[String]]("commentaires") ~
      get[Option[String]]("nominternational") map {
      // Pattern variables match the column chain above by position, so adding a column means
      // adding a variable at the same position.
      case code ~ name ~ status ~ creationDate ~ updateDate ~ author~ comment ~ internationalName =>
        Support(code, name, status, creationDate, updateDate, author, comment, internationalName)
    }
  }

  implicit val writes: OWrites[Support] = (
    (JsPath \ "code").write[String] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "status").writeNullable[String] and
      (JsPath \ "creationDate").writeNullable[DateTime] and
      (JsPath \ "updateDate").writeNullable[DateTime] and
      (JsPath \ "author").writeNullable[String] and
      (JsPath \ "comment").writeNullable[String] and
      (JsPath \ "internationalName").writeNullable[String]
    )(unlift(Support.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]

  val replaceCodeRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "replaceCode").read[String]).tupled

  /**
   * Reads the name from a label key, not name as the writer emits, so JSON produced by writes does
   * not round-trip the name field.
   */
  val supportRead: Reads[Support] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "label").readNullable[String] and
      (JsPath \ "status").readNullable[String] and
      (JsPath \ "creationDate").readNullable[DateTime] and
      (JsPath \ "updateDate").readNullable[DateTime] and
      (JsPath \ "author").readNullable[String] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "internationalName").readNullable[String]
    )(Support.apply _)

  val supportReads: Reads[Seq[Support]] = Reads.seq[Support](supportRead)
}
