/*
 * Serves sandre codes, either every code of every field or the codes of one field named in the
 * message. A message without a string "field" key is answered with the 400 error.
 */
package sandre

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._
import sandre.dao.SandreDao
import sandre.model.ReferentialSandreCode

@Singleton
class SandreController @Inject()(implicit sandreDao: SandreDao, logUtil: LogUtil) {
  def getReferencialSandreCodes(message: JsValue): String = Json.toJson(sandreDao.getAll()).toString()

  def getReferencialSandreCode(message: JsValue): String = {
    // On {"field":"STATUTS"} this answers the same array that StatusController returns.
    answer(message, ReferentialSandreCode.fieldReads, "get sandre codes")(field => Json.toJson(sandreDao.getByField(field)))
  }
}
