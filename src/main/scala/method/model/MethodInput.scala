/*
 * JSON readers for a method, with one builder of eleven keys applied to two constructors, so
 * creation and update messages have the same shape.
 */
package method.model

import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json._

/**
 * code and name are both required, unlike most inputs here; every other field defaults to None.
 */
case class MethodInput(code: String, name: String, status: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, reference: Option[String] = None, comment: Option[String] = None, longLabel: Option[String] = None, internationalName: Option[String] = None, active: Option[String] = None)

object MethodInput {
  // The same keys, read either as an input for a creation or as a whole method for an update.
  private val fields = (JsPath \ "code").read[String] and
    (JsPath \ "name").read[String] and
    (JsPath \ "status").readNullable[String] and
    (JsPath \ "creationDate").readNullable[DateTime] and
    (JsPath \ "updateDate").readNullable[DateTime] and
    (JsPath \ "author").readNullable[String] and
    (JsPath \ "reference").readNullable[String] and
    (JsPath \ "comment").readNullable[String] and
    (JsPath \ "longLabel").readNullable[String] and
    (JsPath \ "internationalName").readNullable[String] and
    (JsPath \ "active").readNullable[String]

  /**
   * A message without a name fails validation, since name is read with read rather than
   * readNullable.
   */
  val reads: Reads[MethodInput] = fields(MethodInput.apply _)

  /**
   * This compiles only while Method has the same eleven parameters, in the same order and types,
   * as MethodInput.
   */
  val readUpdateMethod: Reads[Method] = fields(Method.apply _)
}
