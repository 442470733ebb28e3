/*
 * Reads a support from a JSON message, either as a SupportInput for a creation or as a Support for
 * an update. Both come from one shared set of eight keys, of which only code is required.
 */
package support.model

import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json._

case class SupportInput(code: String, name: Option[String] = None, status: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, comment: Option[String] = None, internationalName: Option[String] = None)

object SupportInput {
  // The same keys, read either as an input for a creation or as a whole support for an update.
  private val fields = (JsPath \ "code").read[String] and
    (JsPath \ "name").readNullable[String] and
    (JsPath \ "status").readNullable[String] and
    (JsPath \ "creationDate").readNullable[DateTime] and
    (JsPath \ "updateDate").readNullable[DateTime] and
    (JsPath \ "author").readNullable[String] and
    (JsPath \ "comment").readNullable[String] and
    (JsPath \ "internationalName").readNullable[String]

  /**
   * The combined reads are applied to the constructor in key order, so the key order must match
   * the constructor's parameter order.
   */
  val reads: Reads[SupportInput] = fields(SupportInput.apply _)

  /**
   * This compiles only while Support's apply takes the same eight types in the same order.
   */
  val readUpdateSupport: Reads[Support] = fields(Support.apply _)
}
