/*
 * The evronix record with its row parser and JSON forms: a writer for output, and readers for a
 * bare code, for a code with its replacement, and for a whole record on update.
 */
package evronix.model

import anorm.RowParser
import anorm.SqlParser.get
import anorm.~
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class Evronix(code: String, name: Option[String], comment: Option[String])

object Evronix {
  def parser: RowParser[Evronix] =
    // nom and commentaire are nullable columns and become None.
    get[String]("code") ~ get[Option[String]]("nom") ~ get[Option[String]]("commentaire") map {
      case code ~ name ~ comment => Evronix(code, name, comment)
    }

  /**
   * A None name or comment is left out of the written object rather than written as null.
   */
  implicit val writes: OWrites[Evronix] = (
    (JsPath \ "code").write[String] and
    (JsPath \ "name").writeNullable[String] and
    (JsPath \ "comment").writeNullable[String]
  )(unlift(Evronix.unapply))

  val codeRead: Reads[String] = (JsPath \ "code").read[String]

  /**
   * Both keys are required, giving the (old, new) pair that replace takes.
   */
  val replaceCodeRead: Reads[(String, String)] = (
    (JsPath \ "code").read[String] and
    (JsPath \ "replaceCode").read[String]
  ).tupled

  val evronixUpdateRead: Reads[Evronix] = (
    (JsPath \ "code").read[String] and
    (JsPath \ "name").readNullable[String] and
    (JsPath \ "comment").readNullable[String]
  )(Evronix.apply _)
}
