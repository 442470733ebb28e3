/*
 * Turns broker messages into CityDao calls and JSON string replies. Handlers that need input pass
 * the message, a City Reads and a label to answer, which runs the given function on what was read;
 * getAll, getCount, getCedex and purge ignore the message. Write handlers wrap the DAO's row
 * counts in small objects keyed insert, update, delete, count or purge, so callers get counts
 * back, not records.
 */
package city.controller

import javax.inject.{Inject, Singleton}

import city.dao.CityDao
import fr.aquasys.daeau.referentials.city.model.City
import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._

@Singleton
class CityController @Inject()(implicit cityDao: CityDao, logUtil: LogUtil) {

  def get(message: JsValue): String = answer(message, City.codeRead, "validate city")(code => Json.toJson(cityDao.get(code)))

  def getAll(message: JsValue): String = Json.toJson(cityDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> cityDao.getCount()).toString()

  def getCedex(message: JsValue): String = Json.toJson(cityDao.getCedex()).toString()

  def create(message: JsValue): String = answer(message, City.format, "validate city") { city =>
    val (result, code) = cityDao.create(city)
    Json.obj("insert" -> result, "code" -> code)
  }

  def update(message: JsValue): String =
    // An update never inserts, so insert is fixed at 0 to keep the same reply shape as create.
    answer(message, City.format, "validate city")(city => Json.obj("update" -> cityDao.update(city), "insert" -> 0))

  def delete(message: JsValue): String =
    answer(message, City.codeRead, "validate city")(code => Json.obj("delete" -> cityDao.delete(code)))

  def getCountDelete(message: JsValue): String =
    answer(message, City.codeRead, "validate city")(code => Json.obj("count" -> cityDao.getCountDelete(code)))

  def purge(message: JsValue): String = Json.obj("purge" -> cityDao.purge()).toString()

  def replace(message: JsValue): String = answer(message, City.replaceIdsRead, "validate city") {
    case (code, newCode) => Json.obj("update" -> cityDao.replace(code, newCode))
  }
}
