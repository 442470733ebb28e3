/*
 * Describes a parameter as it arrives in a JSON message and reads it. Only code is required, and
 * every other field is None when its key is absent. The case class has thirty fields, which is
 * more than the 22 that Play JSON's functional builder and macros accept. So the reads comes from
 * Jsonx.formatCaseClass, which builds a format from the constructor. The DateTime fields go
 * through the Joda reads and writes imported here, and the optionWithNull import lets a null value
 * read as None.
 */
package parameter.model

import ai.x.play.json.Jsonx
import ai.x.play.json.implicits.optionWithNull
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/**
 * A partial body such as {"code":"X"} reads as a parameter with only its code set, since every
 * other field is an Option with a None default.
 */
case class ParameterInput(code: String,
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

object ParameterInput {
  /**
   * formatCaseClass builds a full format, but the value is typed as Reads, so callers only get the
   * reading side implicitly.
   */
  implicit val reads: Reads[ParameterInput] = Jsonx.formatCaseClass[ParameterInput]
}
