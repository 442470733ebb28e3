package support.model

import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json._

case class SupportInput(code: String, name: Option[String] = None, status: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, comment: Option[String] = None, internationalName: Option[String] = None)

object SupportInput {
  val reads: Reads[SupportInput] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "name").readNullable[String] and
      (JsPath \ "status").readNullable[String] and
      (JsPath \ "creationDate").readNullable[DateTime] and
      (JsPath \ "updateDate").readNullable[DateTime] and
      (JsPath \ "author").readNullable[String] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "internationalName").readNullable[String]
    )(SupportInput.apply _)
}
