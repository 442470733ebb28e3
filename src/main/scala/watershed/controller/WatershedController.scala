package watershed.controller

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import watershed.dao.WatershedDao
import watershed.dao.rpc.WatershedDaoRpc
import watershed.model.Watershed

@Singleton
class WatershedController @Inject()(implicit watershedDao: WatershedDao, watershedDaoRpc: WatershedDaoRpc, logUtil: LogUtil) {

  def get(message: JsValue): String = {
    message.validate(Watershed.idRead).fold(
      error => {
        logUtil.error("Can't get watershed :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.toJson(watershedDao.get(id)).toString()
    )
  }

  def getStations(message: JsValue): String = {
    message.validate(Watershed.idRead).fold(
      error => {
        logUtil.error("Can't get watershed stations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.obj(
        "qualitometers" -> watershedDaoRpc.getStationQualitometer(id),
        "piezometers" -> watershedDaoRpc.getStationPiezometer(id),
        "hydrologicalStations" -> watershedDaoRpc.getStationHydro(id)
      ).toString()
    )
  }

  def getAll(message: JsValue): String = {
    Json.toJson(watershedDao.getAll()).toString()
  }

  def getCount(message: JsValue): String = {
    Json.obj("count" -> watershedDao.getCount()).toString()
  }

  def create(message: JsValue): String = {
    message.validate(Watershed.watershedRead).fold(
      error => {
        logUtil.error("Can't create watershed :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      watershed => {
        val code = watershedDao.create(watershed)
        Json.obj("insert" -> code.size, "code" -> code).toString()
      }
    )
  }

  def getCountDelete(message: JsValue): String = {
    message.validate(Watershed.idRead).fold(
      error => {
        logUtil.error("Can't count watershed references :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.obj("count" -> watershedDao.getCountDelete(id)).toString()
    )
  }

  def update(message: JsValue): String = {
    message.validate(Watershed.watershedRead).fold(
      error => {
        logUtil.error("Can't update watershed :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      watershed => Json.obj("update" -> watershedDao.update(watershed), "insert" -> 0).toString()
    )
  }

  def delete(message: JsValue): String = {
    message.validate(Watershed.idRead).fold(
      error => {
        logUtil.error("Can't delete watershed :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.obj("delete" -> watershedDao.delete(id)).toString()
    )
  }

  def purge(message: JsValue): String = {
    Json.obj("purge" -> watershedDao.purge()).toString()
  }

  def replace(message: JsValue): String = {
    message.validate(Watershed.replaceIdsRead).fold(
      error => {
        logUtil.error("Can't replace watershed :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      ids => Json.obj("update" -> watershedDao.replace(ids._1, ids._2)).toString()
    )
  }
}
