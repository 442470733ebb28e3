package unit

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import unit.dao.UnitDao
import unit.model.{Unit, UnitInput}
import play.api.libs.json._

/**
  * Controller for Unit API
  */
@Singleton
class UnitController @Inject()(implicit unitDao: UnitDao, logUtil: LogUtil) {

  private def badRequest(action: String)(error: Seq[(JsPath, Seq[JsonValidationError])]): String = {
    logUtil.error(s"Can't $action unit :\n" + JsError.toJson(error).toString())
    Json.obj("error" -> 400).toString()
  }

  def getUnits(message: JsValue): String = Json.toJson(unitDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> unitDao.getCount()).toString()

  def getUnit(message: JsValue): String =
    message.validate(Unit.codeRead).fold(badRequest("get"), code => Json.toJson(unitDao.getUnit(code)).toString())

  def create(message: JsValue): String =
    message.validate(UnitInput.reads).fold(badRequest("create"), unit => {
      val (code, result) = unitDao.create(unit)
      Json.obj("insert" -> result, "code" -> code).toString()
    })

  def getCountDelete(message: JsValue): String =
    message.validate(Unit.codeRead).fold(badRequest("count references of"),
      code => Json.obj("count" -> unitDao.getCountDelete(code)).toString())

  def update(message: JsValue): String =
    message.validate(UnitInput.readUpdateUnit).fold(badRequest("update"),
      unit => Json.obj("update" -> unitDao.update(unit), "insert" -> 0).toString())

  def delete(message: JsValue): String =
    message.validate(Unit.codeRead).fold(badRequest("delete"), code => Json.obj("delete" -> unitDao.delete(code)).toString())

  def purge(message: JsValue): String = Json.obj("purge" -> unitDao.purge()).toString()

  def replace(message: JsValue): String =
    message.validate(Unit.replaceCodeRead).fold(badRequest("replace"),
      { case (code, newCode) => Json.obj("update" -> unitDao.replace(code, newCode)).toString() })
}
