/*
 * Models a contact row and converts it three ways: parser reads it from the contacts table by
 * column name, writes renders it as JSON with English keys, and contactRead parses that same JSON
 * back. idRead and replaceIdsRead read just the keys the controller needs for lookups and
 * replacement. Every field but id is optional, so a row or message only needs its id.
 */
package contact.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, OWrites, Reads}

case class Contact(id: Int, name: Option[String] = None, email: Option[String] = None, address: Option[String] = None,
  postalBox: Option[String] = None, cityCode: Option[String] = None, phoneTel: Option[String] = None,
  fax: Option[String] = None, bankCode: Option[String] = None, desktopTel: Option[String] = None,
  mobile: Option[String] = None, socialReason: Option[String] = None, title: Option[String] = None,
  phoneTelSecond: Option[String] = None, comment: Option[String] = None, cedexCode: Option[Double] = None)

object Contact {
  /**
   * Column order here must match the constructor order in the case below; codepostal feeds
   * postalBox, codecommune feeds cityCode, and codecedex is read as a Double.
   */
  def parser: RowParser[Contact] = {
    get[Int]("codecontact") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("email") ~
      get[Option[String]]("adresse") ~
      get[Option[String]]("codepostal") ~
      get[Option[String]]("codecommune") ~
      get[Option[String]]("telephone") ~
      get[Option[String]]("fax") ~
      get[Option[String]]("comptebancaire") ~
      get[Option[String]]("telbureau") ~
      get[Option[String]]("telportable") ~
      get[Option[String]]("raisonsocial") ~
      get[Option[String]]("titre") ~
      get[Option[String]]("telephone2") ~
      get[Option[String]]("commentaire") ~
      get[Option[Double]]("codecedex") map {
      // Anorm's ~ nests to the left, so the pattern lists the sixteen columns in the same order
      // they are chained above.
      case id ~ name ~ email ~ address ~ postalBox ~ cityCode ~ phoneTel ~ fax ~ bankCode ~ desktopTel ~ mobile ~
        socialReason ~ title ~ phoneTelSecond ~ comment ~ cedexCode =>
        Contact(id, name, email, address, postalBox, cityCode, phoneTel, fax, bankCode, desktopTel, mobile,
          socialReason, title, phoneTelSecond, comment, cedexCode)
    }
  }

  /**
   * writeNullable leaves a key out of the JSON when its field is None, so a contact with only id
   * and name writes two keys.
   */
  implicit val writes: OWrites[Contact] = (
    (JsPath \ "id").write[Int] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "email").writeNullable[String] and
      (JsPath \ "address").writeNullable[String] and
      (JsPath \ "postalBox").writeNullable[String] and
      (JsPath \ "cityCode").writeNullable[String] and
      (JsPath \ "phoneTel").writeNullable[String] and
      (JsPath \ "fax").writeNullable[String] and
      (JsPath \ "bankCode").writeNullable[String] and
      (JsPath \ "desktopTel").writeNullable[String] and
      (JsPath \ "mobile").writeNullable[String] and
      (JsPath \ "socialReason").writeNullable[String] and
      (JsPath \ "title").writeNullable[String] and
      (JsPath \ "phoneTelSecond").writeNullable[String] and
      (JsPath \ "comment").writeNullable[String] and
      (JsPath \ "cedexCode").writeNullable[Double]
    ) (unlift(Contact.unapply))

  /**
   * readNullable gives None for a key that is missing or null; only id is required, and a wrong
   * type on any key fails the whole read.
   */
  val contactRead: Reads[Contact] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "name").readNullable[String] and
      (JsPath \ "email").readNullable[String] and
      (JsPath \ "address").readNullable[String] and
      (JsPath \ "postalBox").readNullable[String] and
      (JsPath \ "cityCode").readNullable[String] and
      (JsPath \ "phoneTel").readNullable[String] and
      (JsPath \ "fax").readNullable[String] and
      (JsPath \ "bankCode").readNullable[String] and
      (JsPath \ "desktopTel").readNullable[String] and
      (JsPath \ "mobile").readNullable[String] and
      (JsPath \ "socialReason").readNullable[String] and
      (JsPath \ "title").readNullable[String] and
      (JsPath \ "phoneTelSecond").readNullable[String] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "cedexCode").readNullable[Double]
    ) (Contact.apply _)

  val idRead: Reads[Int] = (JsPath \ "id").read[Int]

  /**
   * Reads a pair (id, replaceId); both keys must be Ints or the read fails.
   */
  val replaceIdsRead: Reads[(Int, Int)] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "replaceId").read[Int]
    ).tupled
}
