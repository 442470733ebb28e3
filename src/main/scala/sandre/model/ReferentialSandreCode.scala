/*
 * Maps a codes_sandre row to a code and writes it as JSON. It also holds the reads for the "field"
 * key, or the "field" and "user" keys, that messages carry to name a nomenclature.
 */
package sandre.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * A code of a sandre nomenclature: the field names the nomenclature.
 */
case class ReferentialSandreCode(field: String, code: String, label: Option[String])

object ReferentialSandreCode {
  /**
   * champ and code must be non-null in the row or parsing fails, while a null libelle becomes
   * None.
   */
  def parser: RowParser[ReferentialSandreCode] = {
    get[String]("champ") ~
      get[String]("code") ~
      get[Option[String]]("libelle") map {
      case field ~ code ~ label => ReferentialSandreCode(field, code, label)
    }
  }

  /**
   * The macro leaves out a None label, so only field and code are written.
   */
  implicit val writes: OWrites[ReferentialSandreCode] = Json.writes[ReferentialSandreCode]

  val fieldReads: Reads[String] = (JsPath \ "field").read[String]

  /**
   * Reads {"field":"F","user":"u"} as ("F","u"). Both keys are required.
   */
  val fieldUserReads: Reads[(String, String)] = (
    (JsPath \ "field").read[String] and
      (JsPath \ "user").read[String]
    ).tupled
}
