/*
 * JSON readers for a fraction, where one builder of ten keys is applied to two constructors, so a
 * creation and an update accept exactly the same message.
 */
package fraction.model

import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json._

/**
 * Only code is required; every other field defaults to None, and the dates are Joda DateTime
 * values decoded through JodaReads.
 */
case class FractionInput(code: String, name: Option[String] = None, state: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, comment: Option[String] = None, internationalName: Option[String] = None, nature: Option[String] = None, supportCode: Option[String] = None)

object FractionInput {
  // The same keys, read either as an input for a creation or as a whole fraction for an update.
  private val fields = (JsPath \ "code").read[String] and
    (JsPath \ "name").readNullable[String] and
    (JsPath \ "state").readNullable[String] and
    (JsPath \ "creationDate").readNullable[DateTime] and
    (JsPath \ "updateDate").readNullable[DateTime] and
    (JsPath \ "author").readNullable[String] and
    (JsPath \ "comment").readNullable[String] and
    (JsPath \ "internationalName").readNullable[String] and
    (JsPath \ "nature").readNullable[String] and
    (JsPath \ "supportCode").readNullable[String]

  /**
   * The keys feed the constructor positionally, so the builder's order and types must match
   * FractionInput's parameters.
   */
  val reads: Reads[FractionInput] = fields(FractionInput.apply _)

  /**
   * This compiles only while Fraction has the same ten parameters, in the same order and types, as
   * FractionInput.
   */
  val readUpdateFraction: Reads[Fraction] = fields(Fraction.apply _)
}
