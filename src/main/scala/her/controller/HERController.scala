/*
 * Answers any message with sandreDao.getByField for HER serialised to JSON; the message is not
 * read.
 */
package her.controller

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class HERController @Inject()(implicit sandreDao: SandreDao) {
  def getAll(message: JsValue): String = Json.toJson(sandreDao.getByField("HER")).toString()
}
