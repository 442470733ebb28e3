/*
 * Converts network records between database rows and JSON. A row parser builds them from
 * French-named columns, an implicit writer emits English JSON keys, and separate readers extract
 * either a whole record or chosen fields from JSON.
 */
package network.model

import anorm.RowParser
import anorm.~
import play.api.libs.json.{JsPath, OWrites, Reads}
import play.api.libs.functional.syntax._

/**
 * reseau class
 *
 * @param code Reseau ID
 * @param name Reseau Label
 * @param mnemonic Reseau mnemonic
 * @param finality Reseau finality
 * @param dce Reseau dce
 * @param comment Reseau comment
 * @param sandreCode sandre code of the reseau
 * @param toEdit Tell if reseau need some edits
 */
case class Network(code: Int,
                   name: Option[String],
                   mnemonic: Option[String] = None,
                   finality: Option[String] = None,
                   dce: Option[String] = None,
                   comment: Option[String] = None,
                   sandreCode: Option[String],
                   toEdit: Option[String] = None)

object Network{
  import anorm.SqlParser.get

  /**
   * Columns are chained in the case class field order so the match below can pass them
   * positionally; null string columns become None.
   */
  def parser: RowParser[Network] = {
    get[Int]("codereseau") ~ get[Option[String]]("libelle") ~
      get[Option[String]]("mnemonique") ~ get[Option[String]]("finalite") ~ get[Option[String]]("dce") ~
      get[Option[String]]("commentaire") ~ get[Option[String]]("codesandre") ~ get[Option[String]]("aediter") map {
      case code ~ name ~ mnemo ~ finality ~ dce ~ comment ~ sandrecode ~ toEdit =>
        Network(code, name, mnemo, finality, dce, comment, sandrecode, toEdit)
    }
  }

  /**
   * writeNullable drops a key whose field is None, so a network with code 5 and every optional
   * field empty serializes as {"code":5}.
   */
  implicit val writes:OWrites[Network] = {
    (
      (JsPath \ "code").write[Int] and
      (JsPath \ "name").writeNullable[String] and
      (JsPath \ "mnemonic").writeNullable[String] and
      (JsPath \ "finality").writeNullable[String] and
      (JsPath \ "dce").writeNullable[String] and
      (JsPath \ "comment").writeNullable[String] and
      (JsPath \ "sandreCode").writeNullable[String] and
      (JsPath \ "toEdit").writeNullable[String]
    )(unlift(Network.unapply))
  }

  val codeRead: Reads[Int] = {
    (JsPath \ "code").read[Int]
  }

  val sandreCodeRead: Reads[String] = {
    (JsPath \ "sandreCode").read[String]
  }

  /**
   * Unlike the other readers, this takes the code from the "codereseau" key; both keys are
   * required, so a missing or null sandreCode fails the read.
   */
  val networkRead: Reads[(Int, String)] = {
    (
      (JsPath \ "codereseau").read[Int] and
      (JsPath \ "sandreCode").read[String]
      ).tupled
  }

  /**
   * Not implicit, so callers must pass it explicitly; absent or null optional keys become None.
   */
  val networkReadObject: Reads[Network] = (
    (JsPath \ "code").read[Int] and
    (JsPath \ "name").readNullable[String] and
    (JsPath \ "mnemonic").readNullable[String] and
    (JsPath \ "finality").readNullable[String] and
    (JsPath \ "dce").readNullable[String] and
    (JsPath \ "comment").readNullable[String] and
    (JsPath \ "sandreCode").readNullable[String] and
    (JsPath \ "toEdit").readNullable[String]    
  )(Network.apply _)

  /**
   * Both keys must hold integers; the tuple is (code, replaceCode) in that order.
   */
  val replaceCodeRead: Reads[(Int, Int)] = (
    (JsPath \ "code").read[Int] and
    (JsPath \ "replaceCode").read[Int]
  ).tupled
}
