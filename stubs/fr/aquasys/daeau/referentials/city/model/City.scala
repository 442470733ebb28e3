/*
 * Stand-in for the shared City model: the members the project calls.
 */
package fr.aquasys.daeau.referentials.city.model

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class City(code: String, name: Option[String] = None, departmentNumber: Option[String] = None)

object City {
  implicit val format: OFormat[City] = (
    (JsPath \ "code").format[String] and
      (JsPath \ "name").formatNullable[String] and
      (JsPath \ "departmentNumber").formatNullable[String]
    )(City.apply, unlift(City.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]

  val replaceIdsRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "replaceCode").read[String]
    ).tupled
}
