/*
 * Handles the support messages. Each method validates its JSON body with a reads, calls SupportDao
 * and answers a JSON string such as {"count":n} or {"update":n,"insert":0}. A body the reads
 * refuses is logged and answered with {"error":400} by badRequest. synchronise also reads sandre
 * codes through SandreDao and pushes progress to one user through SSEUtil. getSupports, getCount
 * and purge ignore their body, so they never answer 400.
 */
package support

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.api.constant.SSERouting
import fr.aquasys.rabbitmq.util.{LogUtil, SSEUtil}
import util.ControllerUtil.badRequest
import play.api.libs.json._
import sandre.dao.SandreDao
import sandre.model.ReferentialSandreCode
import support.dao.SupportDao
import support.model.{Support, SupportInput}

/**
  * Controller for Support API
  */
@Singleton
class SupportController @Inject()(implicit supportDao: SupportDao, sandreDao: SandreDao, sseUtil: SSEUtil, logUtil: LogUtil) {

  def getSupports(message: JsValue): String = Json.toJson(supportDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> supportDao.getCount()).toString()

  def getSupport(message: JsValue): String =
    // badRequest("get support") is curried, so it is the error branch of fold, and the support
    // found is written as the answer.
    message.validate(Support.codeRead).fold(badRequest("get support"), code => Json.toJson(supportDao.get(code)).toString())

  /**
    * Inserts the sandre supports of the field that are missing and updates the others, telling the
    * user the percentage done after each one.
    */
  def synchronise(message: JsValue): String =
    message.validate(ReferentialSandreCode.fieldUserReads).fold(badRequest("synchronise support"), { case (field, user) =>
      // Each sandre code is rebuilt as {code, label} and read back with Support.supportReads. as
      // throws, rather than answering 400, if that reads refuses the array.
      val supports = Json.toJson(sandreDao.getByField(field).map(s => Json.obj("code" -> s.code, "label" -> s.label)))
        .as(Support.supportReads)
      // The codes are taken once, before the loop, so the insert-or-update choice looks only at
      // supports stored before this call.
      val existing = supportDao.getAll().map(_.code).toSet
      val inserted = supports.zipWithIndex.map { case (support, index) =>
        val isNew = !existing(support.code)
        if (isNew) supportDao.insert(support) else supportDao.update(support)
        // An integer percent is sent after each support: with 3 supports the user sees 33, 66 and
        // then 100. With no supports the loop never runs and nothing is sent.
        sseUtil.send(SSERouting.REFERENCIAL_SUPPORT_SYNCHRONISE_LOADING,
          Json.obj("percent" -> (index + 1) * 100 / supports.size).toString(), user)
        isNew
      }
      // The counts come from the isNew flags, not from what insert or update return. For example,
      // {"insert":2,"update":1} means two codes were new.
      Json.obj("insert" -> inserted.count(identity), "update" -> inserted.count(!_)).toString()
    })

  def create(message: JsValue): String =
    message.validate(SupportInput.reads).fold(badRequest("create support"), support => {
      // create returns the code it stored the support under, together with its insert result, and
      // both are echoed back.
      val (code, result) = supportDao.create(support)
      Json.obj("insert" -> result, "code" -> code).toString()
    })

  def getCountDelete(message: JsValue): String =
    message.validate(Support.codeRead).fold(badRequest("count references of support"),
      code => Json.obj("count" -> supportDao.getCountDelete(code)).toString())

  def update(message: JsValue): String =
    // The same keys as a creation are read straight into a Support. insert is always 0 here.
    message.validate(SupportInput.readUpdateSupport).fold(badRequest("update support"),
      support => Json.obj("update" -> supportDao.update(support), "insert" -> 0).toString())

  def delete(message: JsValue): String =
    message.validate(Support.codeRead).fold(badRequest("delete support"), code => Json.obj("delete" -> supportDao.delete(code)).toString())

  def purge(message: JsValue): String = Json.obj("purge" -> supportDao.purge()).toString()

  def replace(message: JsValue): String =
    // Answers the count that replace reports for moving code to newCode.
    message.validate(Support.replaceCodeRead).fold(badRequest("replace support"),
      { case (code, newCode) => Json.obj("update" -> supportDao.replace(code, newCode)).toString() })
}
