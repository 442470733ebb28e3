/*
 * A device row with its Anorm parser and JSON writes; the type column becomes deviceType, and
 * codeRead reads the code key for lookups.
 */
package device.model

import anorm.SqlParser._
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class Device(code: String, name: Option[String], deviceType: Option[String])

object Device {
  def parser: RowParser[Device] = {
    get[String]("code") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("type") map {
      case code ~ name ~ deviceType => Device(code, name, deviceType)
    }
  }

  /**
   * A device with no name or type writes only its code key.
   */
  implicit val writes: OWrites[Device] = (
    (JsPath \ "code").write[String] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "deviceType").writeNullable[String]
    )(unlift(Device.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]
}
