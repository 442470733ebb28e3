/*
 * Stand-in for the shared City model. SKELETON: the city module fills it.
 */
package fr.aquasys.daeau.referentials.city.model

import play.api.libs.json._

object City {
  val codeRead: Reads[String] = (JsPath \ "code").read[String]
  val replaceIdsRead: Reads[(String, String)] = Reads.pure(("", ""))
}
