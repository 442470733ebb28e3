/*
 * Answers three altimetry reference lists, each fetched from SandreDao by its field name and
 * returned as a JSON string; the incoming message is ignored.
 */
package altimetricSystem

import javax.inject.{Inject, Singleton}

import play.api.libs.json._
import sandre.dao.SandreDao

@Singleton
class AltimetricSystemController @Inject()(implicit sandreDao: SandreDao) {
  def getProductionModes(message: JsValue): String = Json.toJson(sandreDao.getByField("MODES_OBTENTION_ALTITUDE")).toString()

  def getNatures(message: JsValue): String = Json.toJson(sandreDao.getByField("NATURES_ALTITUDE")).toString()

  def getAltimetricSystem(message: JsValue): String = Json.toJson(sandreDao.getByField("SYSTEMES_ALTIMETRIQUES")).toString()
}
