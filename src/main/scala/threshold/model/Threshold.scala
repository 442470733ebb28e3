/*
 * Converts threshold records between database rows and JSON: a row parser reads French-named
 * columns, an implicit writer emits English keys, and explicit readers parse a whole threshold or
 * just an id.
 */
package threshold.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import play.api.libs.json.{JsPath, Reads, OWrites}
import play.api.libs.functional.syntax._

/**
  * Paliers de taxe et de redevances
  *
  * @param code : Identifiant du palier
  * @param name : Nom du palier
  * @param comment : Commentaire
  * @param referenceCode : Code de référence
  * @param status : Statut
  */
case class Threshold (code: Int, name: String, comment: Option[String], referenceCode: Option[String], status: Option[Int])

object Threshold{
  /**
   * writeNullable leaves a key out entirely when its field is None instead of writing null.
   */
  implicit val writes: OWrites[Threshold] = (
      (JsPath \ "code").write[Int] and
        (JsPath \ "name").write[String] and
        (JsPath \ "comment").writeNullable[String] and
        (JsPath \ "referenceCode").writeNullable[String] and
        (JsPath \ "status").writeNullable[Int])(unlift(Threshold.unapply))

  implicit val parser: RowParser[Threshold] = {
    get[Int]("code") ~
      get[String]("libelle")~
      // Optional columns turn SQL NULL into None, while a NULL in code or libelle makes the row
      // fail to parse.
      get[Option[String]]("commentaire") ~
      get[Option[String]]("codereference") ~
      get[Option[Int]]("statut") map {
      case code ~ name ~ comment ~ referenceCode ~ status => Threshold(code, name, comment, referenceCode, status)
    }
  }

  /**
   * Reads the key "id", not "code".
   */
  val thresholdIdRead: Reads[Int] = (JsPath \ "id").read[Int]

  /**
   * Not implicit, so callers must pass it explicitly; a missing code or name fails validation.
   */
  val thresholdRead: Reads[Threshold] = (
    (JsPath \ "code").read[Int] and
      (JsPath \ "name").read[String] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "referenceCode").readNullable[String] and
      (JsPath \ "status").readNullable[Int]
    )(Threshold.apply _)

}
