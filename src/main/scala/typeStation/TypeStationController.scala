/*
 * Answers any message, whose content is ignored, with the sandre codes of TYPES_QUALITOMETRES or
 * of TYPES_PIEZOMETRES, depending on the method called.
 */
package typeStation

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class TypeStationController @Inject()(implicit sandreDao: SandreDao) {
  def getQualitometerType(message: JsValue): String = Json.toJson(sandreDao.getByField("TYPES_QUALITOMETRES")).toString()

  def getPiezometerType(message: JsValue): String = Json.toJson(sandreDao.getByField("TYPES_PIEZOMETRES")).toString()
}
