/*
 * Stand-in for the shared library's common JSON reads.
 */
package fr.aquasys.utils

import play.api.libs.json.{JsPath, Reads}

object CommonReadUtil {
  val codeReads: Reads[String] = (JsPath \ "code").read[String]
}
