/*
 * Input for creating a network and its JSON reader; the network code here is an integer.
 */
package network.model

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class NetworkInput(code: Int, name: Option[String] = None, mnemonic: Option[String] = None, finality: Option[String] = None, dce: Option[String] = None, comment: Option[String] = None, sandreCode: Option[String] = None, toEdit: Option[String] = None)

object NetworkInput {
  /**
   * code must be a JSON number fitting an Int, so a string such as "12" fails validation; the
   * seven other keys are optional.
   */
  val reads: Reads[NetworkInput] = (
    (JsPath \ "code").read[Int] and
    (JsPath \ "name").readNullable[String] and
    (JsPath \ "mnemonic").readNullable[String] and
    (JsPath \ "finality").readNullable[String] and
    (JsPath \ "dce").readNullable[String] and
    (JsPath \ "comment").readNullable[String] and
    (JsPath \ "sandreCode").readNullable[String] and
    (JsPath \ "toEdit").readNullable[String]
  )(NetworkInput.apply _)
}
