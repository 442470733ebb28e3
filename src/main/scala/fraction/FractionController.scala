/*
 * Turns JSON messages into fraction DAO calls and each result back into a JSON string. A method
 * needing input validates the message first with a reader from Fraction or FractionInput. On
 * failure the fold answers with badRequest, labelled by the action, and the DAO is never called.
 * Writes answer with counts under insert, update, delete, purge or count.
 */
package fraction

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import fraction.dao.FractionDao
import fraction.model.{Fraction, FractionInput}
import util.ControllerUtil.badRequest
import play.api.libs.json._

/**
  * Controller for Fraction API
  */
@Singleton
class FractionController @Inject()(implicit fractionDao: FractionDao, logUtil: LogUtil) {

  def getFractions(message: JsValue): String = Json.toJson(fractionDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> fractionDao.getCount()).toString()

  def getFraction(message: JsValue): String =
    // The code is read from the message's code key before the lookup.
    message.validate(Fraction.codeRead).fold(badRequest("get fraction"), code => Json.toJson(fractionDao.get(code)).toString())

  def create(message: JsValue): String =
    message.validate(FractionInput.reads).fold(badRequest("create fraction"), fraction => {
      // The DAO answers the code with the inserted row count; both are sent back.
      val (code, result) = fractionDao.create(fraction)
      Json.obj("insert" -> result, "code" -> code).toString()
    })

  def getCountDelete(message: JsValue): String =
    // Answers under count how many records the DAO finds still referring to the code.
    message.validate(Fraction.codeRead).fold(badRequest("count references of fraction"),
      code => Json.obj("count" -> fractionDao.getCountDelete(code)).toString())

  def update(message: JsValue): String =
    // readUpdateFraction builds a whole Fraction rather than a FractionInput; insert is fixed at 0
    // since an update adds no row.
    message.validate(FractionInput.readUpdateFraction).fold(badRequest("update fraction"),
      fraction => Json.obj("update" -> fractionDao.update(fraction), "insert" -> 0).toString())

  def delete(message: JsValue): String =
    message.validate(Fraction.codeRead).fold(badRequest("delete fraction"), code => Json.obj("delete" -> fractionDao.delete(code)).toString())

  /**
   * No input is read; the DAO's purge count is returned.
   */
  def purge(message: JsValue): String = Json.obj("purge" -> fractionDao.purge()).toString()

  def replace(message: JsValue): String =
    // The partial function unpacks the (code, replaceCode) pair read by Fraction.replaceCodeRead.
    message.validate(Fraction.replaceCodeRead).fold(badRequest("replace fraction"),
      { case (code, newCode) => Json.obj("update" -> fractionDao.replace(code, newCode)).toString() })
}
