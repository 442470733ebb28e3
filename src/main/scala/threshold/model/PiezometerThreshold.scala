/*
 * Turns database rows of piezometer threshold columns into a case class and converts that class to
 * and from JSON. The Anorm parser reads each column by name, in constructor order, and the JSON
 * format is derived from the case class fields.
 */
package threshold.model

import anorm.SqlParser._
import anorm._
import play.api.libs.json._

case class PiezometerThreshold(
    thresholdCode: Double,
    bssCode: String,
    value: Option[Double],
    color: Option[Double],
    title: Option[String],
    line: Option[Double],
    passingThreshold: Option[String],
    month01: Option[Double],
    month02: Option[Double],
    month03: Option[Double],
    month04: Option[Double],
    month05: Option[Double],
    month06: Option[Double],
    month07: Option[Double],
    month08: Option[Double],
    month09: Option[Double],
    month10: Option[Double],
    month11: Option[Double],
    month12: Option[Double]
)

object PiezometerThreshold {
  import ai.x.play.json.Jsonx
  /**
   * Only codeseuil and codebss are non-optional, so a NULL in either fails the row; the other
   * columns turn NULL into None.
   */
  implicit val parser: RowParser[PiezometerThreshold] = {
    get[Double]("codeseuil") ~
    get[String]("codebss") ~
    get[Option[Double]]("valeur") ~
    get[Option[Double]]("couleur") ~
    get[Option[String]]("titre") ~
    get[Option[Double]]("trait") ~
    get[Option[String]]("seuildepassement") ~
    get[Option[Double]]("mois_01") ~
    get[Option[Double]]("mois_02") ~
    get[Option[Double]]("mois_03") ~
    get[Option[Double]]("mois_04") ~
    get[Option[Double]]("mois_05") ~
    get[Option[Double]]("mois_06") ~
    get[Option[Double]]("mois_07") ~
    get[Option[Double]]("mois_08") ~
    get[Option[Double]]("mois_09") ~
    get[Option[Double]]("mois_10") ~
    get[Option[Double]]("mois_11") ~
    get[Option[Double]]("mois_12") map {
      // Values bind by position, so swapping two same-typed months here would compile but mix up
      // data.
      case thresholdCode~bssCode~value~color~title~line~passingThreshold~month01~month02~month03~month04~month05~month06~month07~month08~month09~month10~month11~month12 =>
        PiezometerThreshold(thresholdCode, bssCode, value, color, title, line, passingThreshold, month01, month02, month03, month04, month05, month06, month07, month08, month09, month10, month11, month12)
    }
  }

  /**
   * JSON keys follow the field names, not the column names.
   */
  implicit val writePiezometerThreshold : Format[PiezometerThreshold] = Jsonx.formatCaseClass[PiezometerThreshold]

  /**
   * Fails with a JsError when "id" is absent or not an integer.
   */
  val piezometerThresholdRead: Reads[Int] = (JsPath \ "id").read[Int]
}
