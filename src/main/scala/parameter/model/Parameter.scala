/*
 * The parameter record, with a row parser mapping its thirty database columns and a JSON format
 * derived for the same thirty fields. The parser is what the DAO maps rows with, and the format
 * serves both output and the whole-record update message. Small readers extract a code, a user, or
 * a code with its replacement from a message.
 */
package parameter.model

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import anorm.SqlParser._
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/**
 * Only code is required; every other field defaults to None, so a record can be built from its
 * code alone.
 */
case class Parameter(code: String,
                     name: Option[String] = None,
                     status: Option[String] = None,
                     creationDate: Option[DateTime] = None,
                     updateDate: Option[DateTime] = None,
                     author: Option[String] = None,
                     shortLabel: Option[String] = None,
                     longLabel: Option[String] = None,
                     definition: Option[String] = None,
                     reference: Option[String] = None,
                     comment: Option[String] = None,
                     internationalName: Option[String] = None,
                     calculate: Option[String] = None,
                     nature: Option[String] = None,
                     typeParam: Option[String] = None,
                     unitReference1: Option[String] = None,
                     unitReference2: Option[String] = None,
                     unitReference3: Option[String] = None,
                     chemicalSubstance: Option[String] = None,
                     active: Option[String] = None,
                     fractionCode: Option[String] = None,
                     defaultSupportCode: Option[String] = None,
                     banked: Option[String] = None,
                     computedParameterCode: Option[String] = None,
                     casCode: Option[String] = None,
                     internalCode: Option[String] = None,
                     unitReference4: Option[String] = None,
                     unitReference5: Option[String] = None,
                     unitReference6: Option[String] = None,
                     siseCode: Option[String] = None)

object Parameter {
  /**
   * A nullable text column read as Option[String].
   */
  private def text(column: String) = get[Option[String]](column)

  def parser: RowParser[Parameter] = {
    // Thirty columns joined with ~; the pattern below must name them in the same order, so a new
    // column needs a matching pattern name and a Parameter argument.
    get[String]("code") ~ text("nom") ~ text("statut") ~ get[Option[DateTime]]("datecreation") ~
      get[Option[DateTime]]("datemodification") ~ text("auteur") ~ text("libellecourt") ~ text("libellelong") ~
      text("definition") ~ text("reference") ~ text("commentaires") ~ text("nominternational") ~ text("calcule") ~
      text("nature") ~ text("type") ~ text("unitereference1") ~ text("unitereference2") ~ text("unitereference3") ~
      text("codificationsubstancechimique") ~ text("actif") ~ text("codefraction") ~ text("codesupportdefault") ~
      text("bancarise") ~ text("codeparametrescalcul") ~ text("codecas") ~ text("codesinternes") ~
      text("unitereference4") ~ text("unitereference5") ~ text("unitereference6") ~ text("codesise") map {
      // Column names differ from field names: commentaires becomes comment, codesinternes
      // internalCode, codeparametrescalcul computedParameterCode, and type typeParam.
      case code ~ name ~ status ~ creationDate ~ updateDate ~ author ~ shortLabel ~ longLabel ~ definition ~ reference ~
        comment ~ internationalName ~ calculate ~ nature ~ typeParam ~ unit1 ~ unit2 ~ unit3 ~ chemicalSubstance ~
        active ~ fractionCode ~ defaultSupportCode ~ banked ~ computedParameterCode ~ casCode ~ internalCode ~
        unit4 ~ unit5 ~ unit6 ~ siseCode =>
        // Arguments go positionally, so their order must follow Parameter's parameter list
        // exactly.
        Parameter(code, name, status, creationDate, updateDate, author, shortLabel, longLabel, definition, reference,
          comment, internationalName, calculate, nature, typeParam, unit1, unit2, unit3, chemicalSubstance, active,
          fractionCode, defaultSupportCode, banked, computedParameterCode, casCode, internalCode, unit4, unit5, unit6,
          siseCode)
    }
  }

  /**
   * With thirty fields the record exceeds the 22 that the Play builder syntax used elsewhere
   * accepts, so Jsonx derives the format; the imported optionWithNull is the implicit it uses for
   * the Option fields.
   */
  implicit val format: OFormat[Parameter] = Jsonx.formatCaseClass[Parameter]

  val codeRead: Reads[String] = (JsPath \ "code").read[String]

  /**
   * Reads the user key by which purge and purgeIsRunning index their shared set.
   */
  val userRead: Reads[String] = (JsPath \ "user").read[String]

  /**
   * Both keys are required, so a message without replaceCode fails validation.
   */
  val replaceCodeRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
      (JsPath \ "replaceCode").read[String]).tupled
}
