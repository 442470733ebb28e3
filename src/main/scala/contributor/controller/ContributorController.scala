/*
 * Turns contributor messages into ContributorDao and SandreDao calls and replies with JSON
 * strings. Station lookups and CRUD go through the DAO, while the piezometer and pluviometer
 * types, statuses and domains lists come from sandre fields. Handlers differ in the key they read:
 * get and delete read code, getWithId, getCountDelete and the station lookups read id,
 * getWithSiret reads siret, and replace reads id with replaceId.
 */
package contributor.controller

import javax.inject.{Inject, Singleton}

import contributor.dao.ContributorDao
import contributor.model.Contributor
import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._
import sandre.dao.SandreDao

/**
  * Controller for Contributor API
  */
@Singleton
class ContributorController @Inject()(implicit contributorDao: ContributorDao, sandreDao: SandreDao,
                                      logUtil: LogUtil) {

  // Validates the message with reads, then answers; a message that does not validate answers 400
  def get(message: JsValue): String =
    answer(message, Contributor.codeRead, "get contributor")(code => Json.toJson(contributorDao.get(code)))

  def getWithSiret(message: JsValue): String =
    answer(message, Contributor.siretRead, "get contributor by siret")(siret => Json.toJson(contributorDao.getBySiret(siret)))

  /**
   * The DAO answers 0 when the table is empty, so the reply then carries code 0.
   */
  def getMax(message: JsValue): String = Json.obj("code" -> contributorDao.getMax()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> contributorDao.getCount()).toString()

  def getWithId(message: JsValue): String =
    // Reads the id key but looks up the same codeintervenant as get, which reads code.
    answer(message, Contributor.idRead, "get contributor by id")(id => Json.toJson(contributorDao.get(id)))

  def update(message: JsValue): String =
    answer(message, Contributor.contributorRead, "update contributor")(contributor =>
      Json.obj("update" -> contributorDao.update(contributor), "insert" -> 0))

  def create(message: JsValue): String =
    // inputRead sets the code to 0; the DAO replaces it with the highest existing code plus one,
    // which the reply returns.
    answer(message, Contributor.inputRead, "create contributor") { contributor =>
      val (inserted, code) = contributorDao.create(contributor)
      Json.obj("insert" -> inserted, "code" -> code)
    }

  def getCountDelete(message: JsValue): String =
    // The count sums the contributor's rows in all four station link tables, e.g. 2 piezometer
    // links and 1 hydrological link give 3.
    answer(message, Contributor.idRead, "count contributor references")(id => Json.obj("count" -> contributorDao.getCountDelete(id)))

  def delete(message: JsValue): String =
    answer(message, Contributor.codeRead, "delete contributor")(code => Json.obj("delete" -> contributorDao.delete(code)))

  def purge(message: JsValue): String = Json.obj("purge" -> contributorDao.purge()).toString()

  def replace(message: JsValue): String =
    // id is the contributor whose links move and replaceId the one receiving them; the update
    // count sums across the link tables.
    answer(message, Contributor.replaceIdsRead, "replace contributor") {
      case (id, replaceId) => Json.obj("update" -> contributorDao.replace(id, replaceId))
    }

  def findQualitometerStationContributors(message: JsValue): String =
    answer(message, Contributor.idRead, "get qualitometer contributors")(id => Json.toJson(contributorDao.getByQualitometer(id)))

  def findPiezometerStationContributors(message: JsValue): String =
    answer(message, Contributor.idRead, "get piezometer contributors")(id => Json.toJson(contributorDao.getByPiezometer(id)))

  def findPluviometerStationContributors(message: JsValue): String =
    answer(message, Contributor.idRead, "get pluviometer contributors")(id => Json.toJson(contributorDao.getByPluviometer(id)))

  def findHydrologicalStationContributors(message: JsValue): String =
    answer(message, Contributor.idRead, "get hydrological station contributors")(id =>
      Json.toJson(contributorDao.getByHydrologicalStation(id)))

  /** The contributors of the codes given, or every contributor when no codes are given. */
  def getAll(message: JsValue): String =
    // With codes present the DAO filters by them, so an empty codes array gives an empty list
    // rather than every contributor.
    answer(message, Contributor.codesRead, "get contributors")(codes =>
      Json.toJson(codes.map(contributorDao.getByCodes).getOrElse(contributorDao.getAll())))

  /**
   * This handler and the three after it ignore the message and return a sandre list chosen by its
   * field name.
   */
  def findPiezoTypeContributors(message: JsValue): String = Json.toJson(sandreDao.getByField("INTERVENANTS_TYPES_PIEZO")).toString()

  def findPluvioTypeContributors(message: JsValue): String = Json.toJson(sandreDao.getByField("INTERVENANTS_TYPES_PLUVIO")).toString()

  def getStatuts(message: JsValue): String = Json.toJson(sandreDao.getByField("INTERVENANTS_STATUTS")).toString()

  def getDomains(message: JsValue): String = Json.toJson(sandreDao.getByField("INTERVENANTS_DOMAINES")).toString()

  def getProducers(message: JsValue): String = Json.toJson(contributorDao.getProducers()).toString()
}
