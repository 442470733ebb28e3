package city.controller

import javax.inject.{Inject, Singleton}

import city.dao.CityDao
import fr.aquasys.daeau.referentials.city.model.City
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._

@Singleton
class CityController @Inject()(implicit cityDao: CityDao, logUtil: LogUtil) {

  private def answer[A](message: JsValue, reads: Reads[A])(job: A => JsValue): String =
    message.validate(reads).fold(
      error => {
        logUtil.error("Can't validate city :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      value => job(value).toString()
    )

  def get(message: JsValue): String = answer(message, City.codeRead)(code => Json.toJson(cityDao.get(code)))

  def getAll(message: JsValue): String = Json.toJson(cityDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> cityDao.getCount()).toString()

  def getCedex(message: JsValue): String = Json.toJson(cityDao.getCedex()).toString()

  def create(message: JsValue): String = answer(message, City.format) { city =>
    val (result, code) = cityDao.create(city)
    Json.obj("insert" -> result, "code" -> code)
  }

  def update(message: JsValue): String =
    answer(message, City.format)(city => Json.obj("update" -> cityDao.update(city), "insert" -> 0))

  def delete(message: JsValue): String =
    answer(message, City.codeRead)(code => Json.obj("delete" -> cityDao.delete(code)))

  def getCountDelete(message: JsValue): String =
    answer(message, City.codeRead)(code => Json.obj("count" -> cityDao.getCountDelete(code)))

  def purge(message: JsValue): String = Json.obj("purge" -> cityDao.purge()).toString()

  def replace(message: JsValue): String = answer(message, City.replaceIdsRead) {
    case (code, newCode) => Json.obj("update" -> cityDao.replace(code, newCode))
  }
}
