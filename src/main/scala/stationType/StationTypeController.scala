/*
 * Answers any message, whose content is ignored, with the sandre codes of the TYPES_STATIONS field
 * as a JSON array.
 */
package stationType

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class StationTypeController @Inject()(implicit sandreDao: SandreDao) {
  def getStationTypes(message: JsValue): String = Json.toJson(sandreDao.getByField("TYPES_STATIONS")).toString()
}
