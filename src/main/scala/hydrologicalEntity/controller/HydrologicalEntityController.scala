/*
 * Maps JSON messages onto the hydrological entity DAO and onto Sandre code lists for five
 * classification fields. Methods taking input go through answer with a reader and a label; the
 * rest ignore the message. One format decodes both create and update, so both need an entity
 * object with at least a code.
 */
package hydrologicalEntity.controller

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import hydrologicalEntity.dao.HydrologicalEntityDao
import hydrologicalEntity.model.HydrologicalEntity
import util.ControllerUtil.answer
import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class HydrologicalEntityController @Inject()(implicit hydrologicalEntityDao: HydrologicalEntityDao, sandreDao: SandreDao,
                                             logUtil: LogUtil) {

  /**
   * Shared by the five list methods below, each passing its own Sandre field name.
   */
  private def sandreCodes(field: String): String = Json.toJson(sandreDao.getByField(field)).toString()

  def getAll(message: JsValue): String = Json.toJson(hydrologicalEntityDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> hydrologicalEntityDao.getCount()).toString()

  def getAllNatures(message: JsValue): String = sandreCodes("ENTITE_HYDROLOGIQUE_NATURE")

  def getAllStates(message: JsValue): String = sandreCodes("ENTITE_HYDROLOGIQUE_ETAT")

  def getAllStatus(message: JsValue): String = sandreCodes("ENTITE_HYDROLOGIQUE_STATUT")

  def getAllStructures(message: JsValue): String = sandreCodes("ENTITE_HYDROLOGIQUE_STRUCTURE")

  def getAllTypes(message: JsValue): String = sandreCodes("ENTITE_HYDROLOGIQUE_TYPE")

  def get(message: JsValue): String =
    // Looks up the code read from the message; the DAO's Option result is passed to Json.toJson.
    answer(message, HydrologicalEntity.codeRead, "validate hydrological entity")(code => Json.toJson(hydrologicalEntityDao.get(code)))

  def update(message: JsValue): String = answer(message, HydrologicalEntity.format, "validate hydrological entity") { entity =>
    // insert is fixed at 0; update counts changed rows, 0 when the code is unknown.
    Json.obj("update" -> hydrologicalEntityDao.update(entity), "insert" -> 0)
  }

  def create(message: JsValue): String = answer(message, HydrologicalEntity.format, "validate hydrological entity") { entity =>
    // This DAO returns (count, code), the reverse of the other DAOs' create, and the names here
    // follow that order.
    val (result, code) = hydrologicalEntityDao.create(entity)
    Json.obj("insert" -> result, "code" -> code)
  }

  def getCountDelete(message: JsValue): String =
    // count is the number of stations_hydro rows pointing at the code.
    answer(message, HydrologicalEntity.codeRead, "validate hydrological entity")(code => Json.obj("count" -> hydrologicalEntityDao.getCountDelete(code)))

  def delete(message: JsValue): String =
    // The entity's station links are cleared before the row is deleted; only the deleted row count
    // is answered.
    answer(message, HydrologicalEntity.codeRead, "validate hydrological entity")(code => Json.obj("delete" -> hydrologicalEntityDao.delete(code)))

  /**
   * No input is read; the answer is how many entities no hydrometric station pointed to and were
   * deleted.
   */
  def purge(message: JsValue): String = Json.obj("purge" -> hydrologicalEntityDao.purge()).toString()

  def replace(message: JsValue): String = answer(message, HydrologicalEntity.replaceCodeRead, "validate hydrological entity") {
    // The partial function unpacks the (code, replaceCode) pair; the count is of station rows
    // moved.
    case (code, newCode) => Json.obj("update" -> hydrologicalEntityDao.replace(code, newCode))
  }
}
