/*
 * Answers the aquifer list from SandreDao's AQUIFERES field as a JSON string; the message is
 * unused.
 */
package aquifer

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class AquiferController @Inject()(implicit sandreDao: SandreDao) {
  def getAll(message: JsValue): String = Json.toJson(sandreDao.getByField("AQUIFERES")).toString()
}
