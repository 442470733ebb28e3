/*
 * Answers any message, whose content is ignored, with a JSON array of every sandre code in the
 * QUALIFICATIONS field.
 */
package qualification

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class QualificationController @Inject()(implicit sandreDao: SandreDao) {
  def getQualifications(message: JsValue): String = Json.toJson(sandreDao.getByField("QUALIFICATIONS")).toString()
}
