/*
 * Models a contact record in which every field may be absent, and converts it to and from JSON
 * objects with Play JSON. The writer is implicit, so `Json.toJson` finds it without being named.
 * The reader is not implicit, so callers must pass `contactInputRead` explicitly, as in
 * `json.validate(contactInputRead)`. Both combinator chains bind JSON keys to fields by position,
 * so their order must match the constructor's parameter order.
 */
package contact.model.input

import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * Every field defaults to None, so a contact can be built from only the known fields, as in
 * `ContactInput(name = Some("A"))`. `cedexCode` is the only numeric field, held as a Double.
 */
case class ContactInput(
                               name: Option[String] = None,
                               email: Option[String] = None,
                               address: Option[String] = None,
                               postalBox: Option[String] = None,
                               cityCode: Option[String] = None,
                               phoneTel: Option[String] = None,
                               fax: Option[String] = None,
                               bankCode: Option[String] = None,
                               desktopTel: Option[String] = None,
                               mobile: Option[String] = None,
                               socialReason: Option[String] = None,
                               title: Option[String] = None,
                               phoneTelSecond: Option[String] = None,
                               comment: Option[String] = None,
                               cedexCode: Option[Double] = None
                             )

object ContactInput {

  /**
   * `writeNullable` leaves out a key whose value is None rather than writing null, so
   * `ContactInput(name = Some("A"))` serialises to `{"name":"A"}`. `unapply` yields the fields in
   * declaration order, which this path order must follow.
   */
  implicit val writeContact: OWrites[ContactInput] = (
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
    ) (unlift(ContactInput.unapply))

  /**
   * `readNullable` gives None when a key is missing or null. The whole read fails with a `JsError`
   * when a key holds the wrong JSON type, such as a string for `cedexCode`.
   */
  val contactInputRead: Reads[ContactInput] = (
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
      (JsPath \ "cedexCode").readNullable[Double])(ContactInput(_, _, _, _, _, _, _, _, _, _, _, _, _, _, _))
}
