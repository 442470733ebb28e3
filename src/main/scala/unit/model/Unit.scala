/*
 * Models a unit of measure as stored and as written to JSON. parser maps a row with French column
 * names to the case class, and writes gives it English keys. The two reads pull out of a message
 * either the code alone or the code and its replacement. Inside this package the case class Unit
 * hides scala.Unit.
 */
package unit.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

case class Unit(code: String, name: Option[String] = None, symbol: Option[String] = None, status: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, comment: Option[String] = None, internationalName: Option[String] = None, active: Option[String] = None, internalCode: Option[String] = None)

object Unit {
  def parser: RowParser[Unit] = {
    // Only code must be non-null. datecreation and datemodification are read as Joda DateTime, and
    // every other null column becomes None.
    get[String]("code") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("symbole") ~
      get[Option[String]]("statut") ~
      get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datemodification") ~
      get[Option[String]]("auteur") ~
      get[Option[String]]("commentaires") ~
      get[Option[String]]("nominternational") ~
      get[Option[String]]("actif") ~
      get[Option[String]]("codesinternes") map {
      case code ~ name ~ symbol ~ status ~ creationDate ~ updateDate ~ author ~ comment ~ internationalName ~ active ~ internalCode =>
        // The fields are passed in the order the parser reads the columns, which is also the
        // constructor's order.
        Unit(code, name, symbol, status, creationDate, updateDate, author, comment, internationalName, active, internalCode)
    }
  }

  /**
   * writeNullable leaves out a None field instead of writing null. For example, Unit("g", symbol =
   * Some("g")) is written as {"code":"g","symbol":"g"}.
   */
  implicit val writes: OWrites[Unit] = (
    (JsPath \ "code").write[String] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "symbol").writeNullable[String] and
      (JsPath \ "status").writeNullable[String] and
      (JsPath \ "creationDate").writeNullable[DateTime] and
      (JsPath \ "updateDate").writeNullable[DateTime] and
      (JsPath \ "author").writeNullable[String] and
      (JsPath \ "comment").writeNullable[String] and
      (JsPath \ "internationalName").writeNullable[String] and
      (JsPath \ "active").writeNullable[String] and
      (JsPath \ "internalCode").writeNullable[String]
    )(unlift(Unit.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]

  /**
   * {"code":"a","replaceCode":"b"} reads as ("a","b"). A missing key refuses the message.
   */
  val replaceCodeRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "replaceCode").read[String]).tupled
}
