/*
 * Stand-in for the shared Taxon model. SKELETON: the taxon module fills it.
 */
package fr.aquasys.daeau.referentials.taxon.model

import play.api.libs.json._

object Taxon {
  val readCode: Reads[String] = (JsPath \ "code").read[String]
}
