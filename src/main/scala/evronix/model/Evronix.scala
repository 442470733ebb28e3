package evronix.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class Evronix(code: String)

object Evronix {
  val codeRead: Reads[String] = (JsPath \ "code").read[String]
  val replaceCodeRead: Reads[(String, String)] = Reads.pure(("", ""))
  val evronixUpdateRead: Reads[String] = (JsPath \ "code").read[String]
}
