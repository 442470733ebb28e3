/*
 * Turns JSON messages into method DAO calls and each result back into a JSON string. Input is
 * validated with readers from Method or MethodInput, and a failed validation goes to badRequest,
 * labelled by the action, without calling the DAO. Writes answer with counts under insert, update,
 * delete, purge or count.
 */
package method

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import method.dao.MethodDao
import method.model.{Method, MethodInput}
import util.ControllerUtil.badRequest
import play.api.libs.json._

/**
  * Controller for Method API
  */
@Singleton
class MethodController @Inject()(implicit methodDao: MethodDao, logUtil: LogUtil) {

  def getMethods(message: JsValue): String = Json.toJson(methodDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> methodDao.getCount()).toString()

  def getMethod(message: JsValue): String =
    // The code is read from the message's code key before the lookup.
    message.validate(Method.codeRead).fold(badRequest("get method"), code => Json.toJson(methodDao.get(code)).toString())

  def create(message: JsValue): String =
    message.validate(MethodInput.reads).fold(badRequest("create method"), method => {
      // The DAO answers the code with the inserted row count; both are sent back.
      val (code, result) = methodDao.create(method)
      Json.obj("insert" -> result, "code" -> code).toString()
    })

  def getCountDelete(message: JsValue): String =
    // Answers under count how many records the DAO finds still referring to the code.
    message.validate(Method.codeRead).fold(badRequest("count references of method"),
      code => Json.obj("count" -> methodDao.getCountDelete(code)).toString())

  def update(message: JsValue): String =
    // readUpdateMethod yields a whole Method rather than a MethodInput; insert is fixed at 0 since
    // an update adds no row.
    message.validate(MethodInput.readUpdateMethod).fold(badRequest("update method"),
      method => Json.obj("update" -> methodDao.update(method), "insert" -> 0).toString())

  def delete(message: JsValue): String =
    message.validate(Method.codeRead).fold(badRequest("delete method"), code => Json.obj("delete" -> methodDao.delete(code)).toString())

  /**
   * No input is read; the DAO's purge count is returned.
   */
  def purge(message: JsValue): String = Json.obj("purge" -> methodDao.purge()).toString()

  def replace(message: JsValue): String =
    // The partial function unpacks the (code, replaceCode) pair read by Method.replaceCodeRead.
    message.validate(Method.replaceCodeRead).fold(badRequest("replace method"),
      { case (code, newCode) => Json.obj("update" -> methodDao.replace(code, newCode)).toString() })
}
