/*
 * Answers any message, whose content is ignored, with the sandre codes of the STATUTS field as a
 * JSON array.
 */
package status

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class StatusController @Inject()(implicit sandreDao: SandreDao) {
  def getStatus(message: JsValue): String = Json.toJson(sandreDao.getByField("STATUTS")).toString()
}
