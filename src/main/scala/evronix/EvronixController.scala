/*
 * Routes Evronix messages to two stores: EvronixDao for the records and their CRUD, and
 * EvronixDaoRpc for the stations tied to an Evronix code. Lookups and creation read through
 * EvronixInput, while update, delete, counting and replacement read through Evronix. Replies use
 * the same count-object shapes as the other referential controllers.
 */
package evronix

import javax.inject.{Inject, Singleton}

import evronix.dao.EvronixDao
import evronix.dao.rpc.EvronixDaoRpc
import evronix.model.{Evronix, EvronixInput}
import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._

@Singleton
class EvronixController @Inject()(implicit evronixDao: EvronixDao, evronixDaoRpc: EvronixDaoRpc, logUtil: LogUtil) {

  def getAllEvronix(message: JsValue): String = Json.toJson(evronixDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> evronixDao.getCount()).toString()

  def getEvronix(message: JsValue): String =
    answer(message, EvronixInput.codeReads, "get evronix")(code => Json.toJson(evronixDao.get(code)))

  def getStations(message: JsValue): String =
    // Makes three separate calls, one per station kind, and nests their results under one object.
    answer(message, EvronixInput.codeReads, "get evronix stations")(code => Json.obj(
      "qualitometers" -> evronixDaoRpc.getStationQualitometer(code),
      "piezometers" -> evronixDaoRpc.getStationPiezometer(code),
      "hydrologicalStations" -> evronixDaoRpc.getStationHydro(code)))

  def update(message: JsValue): String =
    answer(message, Evronix.evronixUpdateRead, "update evronix")(evronix =>
      Json.obj("update" -> evronixDao.update(evronix), "insert" -> 0))

  def create(message: JsValue): String =
    answer(message, EvronixInput.evronixInputRead, "create evronix") { evronix =>
      // Unlike the city and contributor DAOs, this create returns the code first and the row count
      // second; the reply keys follow that order.
      val (code, result) = evronixDao.create(evronix)
      Json.obj("insert" -> result, "code" -> code)
    }

  def delete(message: JsValue): String =
    answer(message, Evronix.codeRead, "delete evronix")(code => Json.obj("delete" -> evronixDao.delete(code)))

  def getCountDelete(message: JsValue): String =
    answer(message, Evronix.codeRead, "count evronix references")(code => Json.obj("count" -> evronixDao.getCountDelete(code)))

  def purge(message: JsValue): String = Json.obj("purge" -> evronixDao.purge()).toString()

  def replace(message: JsValue): String =
    // code is the record to replace and newCode the one taking its place, passed to replace in the
    // order the Reads yields them.
    answer(message, Evronix.replaceCodeRead, "replace evronix") { case (code, newCode) =>
      Json.obj("update" -> evronixDao.replace(code, newCode))
    }
}
