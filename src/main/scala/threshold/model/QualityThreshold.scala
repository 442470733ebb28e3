/*
 * Converts quality-threshold records between database rows and JSON. An Anorm row parser builds a
 * QualityThreshold from columns, and a Play JSON writer turns it back into an object with
 * camelCase keys. Only threshold1 and thresholdType are required, and every other field may be
 * absent. A separate reader pulls an integer "id" out of a JSON body.
 */
package threshold.model

import anorm.SqlParser.get
import anorm._
import play.api.libs.json._
import play.api.libs.functional.syntax._

/**
 * The field order is a contract: writes relies on unapply's tuple order, and parser passes its
 * values by position.
 */
case class QualityThreshold(
                             parameterCode: Option[String],
                             unit: Option[String],
                             threshold1: Double,
                             threshold2: Option[Double],
                             threshold3: Option[Double],
                             threshold4: Option[Double],
                             thresholdType: Int,
                             listType: Option[String],
                             stationType: Option[String],
                             frType: Option[Double],
                             elementCode: Option[String],
                             seasonality: Option[Double],
                             fishCode: Option[Int],
                             calciumClass: Option[Int],
                             ph: Option[Double]
                           )

object QualityThreshold {

  /**
   * writeNullable leaves the key out entirely when the value is None, so it is never written as
   * null. The combinator order must match the case class fields.
   */
  implicit val writes: OWrites[QualityThreshold] = (
    (JsPath \ "parameterCode").writeNullable[String] and
      (JsPath \ "unit").writeNullable[String] and
      (JsPath \ "threshold1").write[Double] and
      (JsPath \ "threshold2").writeNullable[Double] and
      (JsPath \ "threshold3").writeNullable[Double] and
      (JsPath \ "threshold4").writeNullable[Double] and
      (JsPath \ "thresholdType").write[Int] and
      (JsPath \ "listType").writeNullable[String] and
      (JsPath \ "stationType").writeNullable[String] and
      (JsPath \ "frType").writeNullable[Double] and
      (JsPath \ "elementCode").writeNullable[String] and
      (JsPath \ "seasonality").writeNullable[Double] and
      (JsPath \ "fishCode").writeNullable[Int] and
      (JsPath \ "calciumClass").writeNullable[Int] and
      (JsPath \ "ph").writeNullable[Double]
    )(unlift(QualityThreshold.unapply))

  /**
   * The seuil1 and typeseuil columns are read as non-Option types, so a NULL in either one makes
   * the row fail to parse instead of yielding None.
   */
  implicit val parser: RowParser[QualityThreshold] = {
      get[Option[String]]("codeparametre") ~
      get[Option[String]]("codeunite") ~
      get[Double]("seuil1") ~
      get[Option[Double]]("seuil2") ~
      get[Option[Double]]("seuil3") ~
      get[Option[Double]]("seuil4") ~
      get[Int]("typeseuil") ~
      get[Option[String]] ("typeliste") ~
      get[Option[String]] ("typestation") ~
      get[Option[Double]]  ("typefr") ~
      get[Option[String]] ("codeelement") ~
      get[Option[Double]]  ("saisonnalite") ~
      get[Option[Int]]  ("codepiscicole") ~
      get[Option[Int]]  ("classecalcium") ~
      get[Option[Double]]  ("ph") map {
      // The ~ chain breaks apart left to right, so each name takes the value of the get call at
      // the same position.
      case parameterCode ~ unit ~ threshold1 ~ threshold2 ~ threshold3 ~ threshold4 ~ thresholdType ~ listType ~ stationType ~ frType ~ elementCode ~ seasonality ~ fishCode ~ calciumClass ~ ph =>
        QualityThreshold(
          parameterCode,
          unit,
          threshold1,
          threshold2,
          threshold3,
          threshold4,
          thresholdType,
          listType,
          stationType,
          frType,
          elementCode,
          seasonality,
          fishCode,
          calciumClass,
          ph)
    }
  }

  /**
   * This reader is not implicit, so it must be passed explicitly. It yields a JsError if "id" is
   * missing or is not an integer.
   */
  val thresholdIdTypeRead: Reads[Int] =
    (JsPath \ "id").read[Int]
}
