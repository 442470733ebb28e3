/*
 * Answers any message, whose content is ignored, with the sandre codes of the REMARQUES field as a
 * JSON array.
 */
package remark

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class RemarkController @Inject()(implicit sandreDao: SandreDao) {
  def getRemarks(message: JsValue): String = Json.toJson(sandreDao.getByField("REMARQUES")).toString()
}
