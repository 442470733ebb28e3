/*
 * Maps JSON messages onto the parameter DAO, answering JSON strings. Each method that reads input
 * goes through answer with a reader and a label. purge and purgeIsRunning share a concurrent set
 * of user names, so a purge running on one thread is visible to status requests handled on others.
 */
package parameter

import java.util.concurrent.ConcurrentHashMap
import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import parameter.dao.ParameterDao
import parameter.model.{Parameter, ParameterInput}
import util.ControllerUtil.answer
import play.api.libs.json._

import scala.concurrent.blocking

/**
  * Controller for Parameter API
  */
@Singleton
class ParameterController @Inject()(implicit parameterDao: ParameterDao, logUtil: LogUtil) {

  // the users whose purge is running
  private val purging = ConcurrentHashMap.newKeySet[String]()

  /**
   * No input is read; the DAO's total is answered under count.
   */
  def getCount(message: JsValue): String = Json.obj("count" -> parameterDao.getCount()).toString()

  def getParameters(message: JsValue): String = Json.toJson(parameterDao.getAll()).toString()

  def getParameter(message: JsValue): String =
    // Looks up the code read from the message; the DAO's Option result is passed to Json.toJson.
    answer(message, Parameter.codeRead, "get parameter")(code => Json.toJson(parameterDao.get(code)))

  def create(message: JsValue): String =
    answer(message, ParameterInput.reads, "create parameter") { parameter =>
      // The DAO answers the code and the inserted row count.
      val (code, inserted) = parameterDao.create(parameter)
      Json.obj("insert" -> inserted, "code" -> code)
    }

  def update(message: JsValue): String =
    // Parameter.format decodes the whole parameter; insert is fixed at 0.
    answer(message, Parameter.format, "update parameter")(parameter =>
      Json.obj("update" -> parameterDao.update(parameter), "insert" -> 0))

  def delete(message: JsValue): String =
    answer(message, Parameter.codeRead, "delete parameter")(code => Json.obj("delete" -> parameterDao.delete(code)))

  def getCountDelete(message: JsValue): String =
    // Answers under count how many records the DAO finds still referring to the code.
    answer(message, Parameter.codeRead, "count parameter references")(code =>
      Json.obj("count" -> parameterDao.getCountDelete(code)))

  /**
    * Purges the unused parameters; the user is told the progress and is listed as purging meanwhile.
    * blocking lets the broker's other requests (purgeIsRunning) be answered while it runs.
    */
  def purge(message: JsValue): String =
    answer(message, Parameter.userRead, "purge parameters") { user =>
      // Added before the DAO call and removed in finally, so purgeIsRunning sees the user only
      // while the purge runs, even when it throws.
      purging.add(user)
      try Json.obj("purge" -> blocking(parameterDao.purge(user))) finally purging.remove(user)
    }

  def purgeIsRunning(message: JsValue): String =
    // A user with no purge in progress gets false.
    answer(message, Parameter.userRead, "read parameter purge state")(user => Json.obj("running" -> purging.contains(user)))

  def replace(message: JsValue): String =
    // The partial function unpacks the (code, replaceCode) pair read by Parameter.replaceCodeRead.
    answer(message, Parameter.replaceCodeRead, "replace parameter") { case (code, newCode) =>
      Json.obj("update" -> parameterDao.replace(code, newCode))
    }

  /**
   * No input is read; the DAO's calculated parameters are serialised to JSON.
   */
  def getCalculateParameter(message: JsValue): String = Json.toJson(parameterDao.getCalculateParameter()).toString()
}
