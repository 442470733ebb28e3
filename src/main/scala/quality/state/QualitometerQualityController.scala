/*
 * Answers any message, whose content is ignored, with a JSON array of every sandre code in the
 * QUALITES_QUALITOMETRES field.
 */
package quality.state

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class QualitometerQualityController @Inject()(implicit sandreDao: SandreDao) {
  def getAll(message: JsValue): String = Json.toJson(sandreDao.getByField("QUALITES_QUALITOMETRES")).toString()
}
