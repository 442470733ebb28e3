package evronix.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class EvronixInput(code: String)

object EvronixInput {
  val codeReads: Reads[String] = (JsPath \ "code").read[String]
}
