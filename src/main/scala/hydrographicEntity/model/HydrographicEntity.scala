/*
 * A hydrographic entity with its JSON writer and a reader for a bare code.
 */
package hydrographicEntity.model

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class HydrographicEntity(code: String, name: Option[String] = None)

object HydrographicEntity {
  /**
   * A None name is left out of the written object.
   */
  implicit val writes: OWrites[HydrographicEntity] = (
    (JsPath \ "code").write[String] and
      (JsPath \ "name").writeNullable[String]
    )(unlift(HydrographicEntity.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]
}
