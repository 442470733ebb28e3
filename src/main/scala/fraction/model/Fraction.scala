/*
 * Defines the fraction record and maps it between database rows and JSON: a row parser reads
 * French-named columns, a writer emits English field names, and two readers extract codes from
 * request bodies.
 */
package fraction.model

import org.joda.time.DateTime
import anorm.SqlParser._
import anorm.~
import anorm.RowParser
import play.api.libs.json.JodaWrites._
import play.api.libs.json.OWrites
import play.api.libs.functional.syntax._
import play.api.libs.json.JsPath
import play.api.libs.json.Reads

case class Fraction(
  code: String,
  name: Option[String],
  state: Option[String],
  creationDate: Option[DateTime] = None,
  updateDate: Option[DateTime] = None,
  author: Option[String] = None,
  comment: Option[String] = None,
  internationalName: Option[String] = None,
  nature: Option[String] = None,
  supportCode: Option[String] = None)

object Fraction {
  def parser: RowParser[Fraction] = {
    // Only code is mandatory; every other column is read as Option, so an SQL null becomes None,
    // e.g. a null nom yields name = None.
    get[String]("code") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("statut") ~
      get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datemodification") ~
      get[Option[String]]("auteur") ~
      get[Option[String]]("commentaires") ~
      get[Option[String]]("nominternational") ~
      get[Option[String]]("nature") ~
      get[Option[String]]("codesupport") map {
        case code ~ name ~ state ~ creationDate ~ updateDate ~ author ~ comment ~ internationalName ~ nature ~ supportCode =>
          Fraction(code, name, state, creationDate, updateDate, author, comment, internationalName, nature, supportCode)
      }
  }

  /**
   * writeNullable omits a field whose value is None instead of writing null; the ten writers must
   * follow the constructor order, since unapply supplies the values positionally.
   */
  implicit val writes: OWrites[Fraction] = (
    (JsPath \ "code").write[String] and
    (JsPath \ "name").writeNullable[String] and
    (JsPath \ "state").writeNullable[String] and
    (JsPath \ "creationDate").writeNullable[DateTime] and
    (JsPath \ "updateDate").writeNullable[DateTime] and
    (JsPath \ "author").writeNullable[String] and
    (JsPath \ "comment").writeNullable[String] and
    (JsPath \ "internationalName").writeNullable[String] and
    (JsPath \ "nature").writeNullable[String] and
    (JsPath \ "supportCode").writeNullable[String]      
  )(unlift(Fraction.unapply))  

  val codeRead : Reads[String] = 
    (JsPath \ "code").read[String]

  /**
   * Succeeds only when both code and replaceCode are present as strings, yielding them as a (code,
   * replaceCode) pair.
   */
  val replaceCodeRead : Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
    (JsPath \ "replaceCode").read[String]
  ).tupled
}
