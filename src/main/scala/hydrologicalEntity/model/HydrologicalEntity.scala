/*
 * A hydrological entity and its JSON forms: one format that both reads and writes the record, and
 * readers for a code and for a code with its replacement.
 */
package hydrologicalEntity.model

import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * Only code is required; the six other fields default to None.
 */
case class HydrologicalEntity(code: String, name: Option[String] = None, nature: Option[String] = None,
                              state: Option[String] = None, status: Option[String] = None,
                              structure: Option[String] = None, entityType: Option[String] = None)

object HydrologicalEntity {
  /**
   * The Scala field entityType keeps that name in JSON but is the type column in the database;
   * absent keys read as None, and None fields are left out on write.
   */
  implicit val format: OFormat[HydrologicalEntity] = (
    (JsPath \ "code").format[String] and
      (JsPath \ "name").formatNullable[String] and
      (JsPath \ "nature").formatNullable[String] and
      (JsPath \ "state").formatNullable[String] and
      (JsPath \ "status").formatNullable[String] and
      (JsPath \ "structure").formatNullable[String] and
      (JsPath \ "entityType").formatNullable[String]
    )(HydrologicalEntity.apply, unlift(HydrologicalEntity.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]

  /**
   * Both keys are required, so a message without replaceCode fails validation.
   */
  val replaceCodeRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "replaceCode").read[String]
    ).tupled
}
