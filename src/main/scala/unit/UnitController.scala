/*
 * Handles the unit messages. Each method reads its JSON body, calls UnitDao and answers a JSON
 * string. A refused body is logged and answered {"error":400} by badRequest, whose curried first
 * argument names the action in the log. Within this file, Unit is the imported unit.model case
 * class, not scala.Unit.
 */
package unit

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import unit.dao.UnitDao
import unit.model.{Unit, UnitInput}
import util.ControllerUtil.badRequest
import play.api.libs.json._

/**
  * Controller for Unit API
  */
@Singleton
class UnitController @Inject()(implicit unitDao: UnitDao, logUtil: LogUtil) {

  def getUnits(message: JsValue): String = Json.toJson(unitDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> unitDao.getCount()).toString()

  def getUnit(message: JsValue): String =
    // Reads {"code":"mg"} and answers with that unit written as JSON.
    message.validate(Unit.codeRead).fold(badRequest("get unit"), code => Json.toJson(unitDao.getUnit(code)).toString())

  def create(message: JsValue): String =
    message.validate(UnitInput.reads).fold(badRequest("create unit"), unit => {
      // create returns the stored code and its insert result, which are sent back as
      // {"insert":result,"code":code}.
      val (code, result) = unitDao.create(unit)
      Json.obj("insert" -> result, "code" -> code).toString()
    })

  def getCountDelete(message: JsValue): String =
    message.validate(Unit.codeRead).fold(badRequest("count references of unit"),
      code => Json.obj("count" -> unitDao.getCountDelete(code)).toString())

  def update(message: JsValue): String =
    // The body is read as a whole Unit, so keys left out reach the DAO as None. insert is always
    // 0.
    message.validate(UnitInput.readUpdateUnit).fold(badRequest("update unit"),
      unit => Json.obj("update" -> unitDao.update(unit), "insert" -> 0).toString())

  def delete(message: JsValue): String =
    message.validate(Unit.codeRead).fold(badRequest("delete unit"), code => Json.obj("delete" -> unitDao.delete(code)).toString())

  /**
   * purge and getCount ignore the body, so they never answer 400.
   */
  def purge(message: JsValue): String = Json.obj("purge" -> unitDao.purge()).toString()

  def replace(message: JsValue): String =
    message.validate(Unit.replaceCodeRead).fold(badRequest("replace unit"),
      { case (code, newCode) => Json.obj("update" -> unitDao.replace(code, newCode)).toString() })
}
