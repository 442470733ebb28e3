/*
 * Holds the contributor record and its conversions: parser reads an intervenants row by column
 * name, writes renders JSON, and a private reads builder makes both the update and the create
 * Reads, differing only in how the code is obtained. The small key Reads serve the controller's
 * lookups.
 */
package contributor.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.functional.syntax._
import play.api.libs.json._

/**
 * A contributor (table intervenants); code is codeintervenant, statut and domain are sandre codes.
 */
case class Contributor(code: Int, name: Option[String] = None, siret: Option[String] = None,
                       address: Option[String] = None, postalCode: Option[String] = None,
                       cityCode: Option[String] = None, phoneTel: Option[String] = None,
                       email: Option[String] = None, comment: Option[String] = None,
                       statut: Option[String] = None, domain: Option[String] = None)

object Contributor {
  /**
   * Only codeintervenant must be non-null; each other column maps to an Option in the
   * constructor's order.
   */
  def parser: RowParser[Contributor] = {
    get[Int]("codeintervenant") ~ get[Option[String]]("nom") ~ get[Option[String]]("siret") ~
      get[Option[String]]("adresse") ~ get[Option[String]]("codepostal") ~ get[Option[String]]("codecommune") ~
      get[Option[String]]("telephone") ~ get[Option[String]]("email") ~ get[Option[String]]("commentaire") ~
      get[Option[String]]("statut") ~ get[Option[String]]("domaine") map {
      case code ~ name ~ siret ~ address ~ postalCode ~ cityCode ~ phoneTel ~ email ~ comment ~ statut ~ domain =>
        Contributor(code, name, siret, address, postalCode, cityCode, phoneTel, email, comment, statut, domain)
    }
  }

  /**
   * The macro uses the field names as keys and leaves out fields that are None.
   */
  implicit val writes: OWrites[Contributor] = Json.writes[Contributor]

  /**
   * The code Reads comes first so its result fills the code parameter; the other keys are
   * optional, and a missing or null one gives None.
   */
  private def reads(code: Reads[Int]): Reads[Contributor] = (
    code and
      (JsPath \ "name").readNullable[String] and
      (JsPath \ "siret").readNullable[String] and
      (JsPath \ "address").readNullable[String] and
      (JsPath \ "postalCode").readNullable[String] and
      (JsPath \ "cityCode").readNullable[String] and
      (JsPath \ "phoneTel").readNullable[String] and
      (JsPath \ "email").readNullable[String] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "statut").readNullable[String] and
      (JsPath \ "domain").readNullable[String]
    ) (Contributor.apply _)

  /**
   * The lookup keys differ: codeRead reads code and idRead reads id, both as Ints.
   */
  val codeRead: Reads[Int] = (JsPath \ "code").read[Int]
  val siretRead: Reads[String] = (JsPath \ "siret").read[String]
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]

  /** The whole contributor, for update. */
  val contributorRead: Reads[Contributor] = reads(codeRead)

  /** For create: the code is the DAO's to choose, so it is not read. */
  val inputRead: Reads[Contributor] = reads(Reads.pure(0))

  /**
   * Both keys are required Ints, so a message lacking replaceId fails as a whole.
   */
  val replaceIdsRead: Reads[(Int, Int)] = (
    (JsPath \ "id").read[Int] and
      (JsPath \ "replaceId").read[Int]
    ).tupled

  /** No "codes" key reads as None: every contributor. */
  val codesRead: Reads[Option[Seq[Int]]] = (JsPath \ "codes").readNullable[Seq[Int]]
}
