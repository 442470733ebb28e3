/*
 * Handles the watershed messages through answer. answer validates the body with a reads, runs the
 * job on the value and writes its JSON, or else logs and answers {"error":400}. Reads and writes
 * of watersheds go to WatershedDao. getStations asks WatershedDaoRpc for the stations of each kind
 * in the watershed. Watershed ids are numbers, read as Double.
 */
package watershed.controller

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._
import watershed.dao.WatershedDao
import watershed.dao.rpc.WatershedDaoRpc
import watershed.model.Watershed

@Singleton
class WatershedController @Inject()(implicit watershedDao: WatershedDao, watershedDaoRpc: WatershedDaoRpc, logUtil: LogUtil) {

  def get(message: JsValue): String = {
    answer(message, Watershed.idRead, "get watershed")(id => Json.toJson(watershedDao.get(id)))
  }

  def getStations(message: JsValue): String = {
    // The three lookups run one after another with the same id, and their results fill the three
    // keys of one object.
    answer(message, Watershed.idRead, "get watershed stations")(id => Json.obj(
      "qualitometers" -> watershedDaoRpc.getStationQualitometer(id),
      "piezometers" -> watershedDaoRpc.getStationPiezometer(id),
      "hydrologicalStations" -> watershedDaoRpc.getStationHydro(id)
    ))
  }

  def getAll(message: JsValue): String = {
    // getAll ignores the body, so it never answers 400.
    Json.toJson(watershedDao.getAll()).toString()
  }

  def getCount(message: JsValue): String = {
    Json.obj("count" -> watershedDao.getCount()).toString()
  }

  def create(message: JsValue): String = {
    answer(message, Watershed.watershedRead, "create watershed") { watershed =>
      val code = watershedDao.create(watershed)
      // The insert value is the size of what create returns, and code is that same returned value.
      Json.obj("insert" -> code.size, "code" -> code)
    }
  }

  def getCountDelete(message: JsValue): String = {
    answer(message, Watershed.idRead, "count watershed references")(id => Json.obj("count" -> watershedDao.getCountDelete(id)))
  }

  def update(message: JsValue): String = {
    // insert is always 0 on an update.
    answer(message, Watershed.watershedRead, "update watershed")(watershed => Json.obj("update" -> watershedDao.update(watershed), "insert" -> 0))
  }

  def delete(message: JsValue): String = {
    answer(message, Watershed.idRead, "delete watershed")(id => Json.obj("delete" -> watershedDao.delete(id)))
  }

  def purge(message: JsValue): String = {
    Json.obj("purge" -> watershedDao.purge()).toString()
  }

  def replace(message: JsValue): String = {
    // ids is the pair (id, replaceId), as read by replaceIdsRead.
    answer(message, Watershed.replaceIdsRead, "replace watershed")(ids => Json.obj("update" -> watershedDao.replace(ids._1, ids._2)))
  }
}
