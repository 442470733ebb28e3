/*
 * Maps a method record between database rows and JSON. An Anorm row parser builds Method values
 * from named columns, an OWrites serializes them under English keys, and two Reads take a code, or
 * a code and its replacement, from incoming JSON. The parser, the case class and the writer all
 * list the eleven fields in the same order, so a new field must be added to all three.
 */
package method.model

import org.joda.time.DateTime
import play.api.libs.json.JodaWrites._
import play.api.libs.json._
import play.api.libs.functional.syntax._
import anorm.SqlParser.get
import anorm.{RowParser, ~}

case class Method(
                   code: String,
                   name: String,
                   status: Option[String],
                   creationDate: Option[DateTime] = None,
                   updateDate: Option[DateTime] = None,
                   author: Option[String] = None,
                   reference: Option[String] = None,
                   comment: Option[String] = None,
                   longLabel: Option[String] = None,
                   internationalName: Option[String] = None,
                   active: Option[String] = None)

object Method {
  def parser: RowParser[Method] = {
      // Only code and nom are read as non-optional, so a row with NULL in either column fails to
      // parse; every other column may be NULL and becomes None.
      get[String]("code") ~
      get[String]("nom") ~
      get[Option[String]]("statut") ~
      get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datemodification") ~
      get[Option[String]]("auteur") ~
      get[Option[String]]("reference") ~
      get[Option[String]]("commentaires") ~
      get[Option[String]]("libellelong") ~
      get[Option[String]]("nominternational") ~
      get[Option[String]]("actif") map {
      case code ~ name ~ status ~ creationDate ~ updateDate ~ author ~ reference ~ comment ~ longLabel ~ internationalName ~ active =>
        Method(
          code = code,
          name = name,
          status = status,
          creationDate = creationDate,
          updateDate = updateDate,
          author = author,
          reference = reference,
          comment = comment,
          longLabel = longLabel,
          internationalName = internationalName,
          active = active
        )
    }
  }

  /**
   * writeNullable leaves a key out entirely when its field is None rather than writing null.
   * unlift(Method.unapply) passes fields by position, so this chain must follow the case-class
   * order.
   */
  implicit val writes: OWrites[Method] = (
    (JsPath \ "code").write[String] and
    (JsPath \ "name").write[String] and
    (JsPath \ "status").writeNullable[String] and
    (JsPath \ "creationDate").writeNullable[DateTime] and
    (JsPath \ "updateDate").writeNullable[DateTime] and
    (JsPath \ "author").writeNullable[String] and
    (JsPath \ "reference").writeNullable[String] and
    (JsPath \ "comment").writeNullable[String] and
    (JsPath \ "longLabel").writeNullable[String] and
    (JsPath \ "internationalName").writeNullable[String] and
    (JsPath \ "active").writeNullable[String]
  )(unlift(Method.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]
  /**
   * Both keys are required; a body without replaceCode gives a JsError instead of a partial tuple.
   */
  val replaceCodeRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
    (JsPath \ "replaceCode").read[String]
  ).tupled
}
