/*
 * Input for creating an evronix, with JSON readers for the whole record and for its code alone.
 */
package evronix.model

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class EvronixInput(code: String, name: Option[String], comment: Option[String])

object EvronixInput {
  val codeReads: Reads[String] = (JsPath \ "code").read[String]

  /**
   * Only code is required; a missing name or comment becomes None.
   */
  val evronixInputRead: Reads[EvronixInput] = (
    (JsPath \ "code").read[String] and
    (JsPath \ "name").readNullable[String] and
    (JsPath \ "comment").readNullable[String]
  )(EvronixInput.apply _)
}
