/*
 * Stand-in for the shared Taxon model.
 */
package fr.aquasys.daeau.referentials.taxon.model

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class Taxon(code: String, name: Option[String], latinName: Option[String])

object Taxon {
  implicit val writes: OWrites[Taxon] = (
    (JsPath \ "code").write[String] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "latinName").writeNullable[String]
    )(unlift(Taxon.unapply))

  val readCode: Reads[String] = (JsPath \ "code").read[String]
}
