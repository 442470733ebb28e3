/*
 * Answers taxon messages with the whole list, or with one taxon by its code key. The answer is
 * JSON null when no taxon has that code and the 400 error when code is missing.
 */
package taxon

import javax.inject.{Inject, Singleton}

import fr.aquasys.daeau.referentials.taxon.model.Taxon
import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._
import taxon.dao.TaxonDao

@Singleton
class TaxonController @Inject()(implicit taxonDao: TaxonDao, logUtil: LogUtil) {
  def getAll(message: JsValue): String = Json.toJson(taxonDao.getAll()).toString()

  def get(message: JsValue): String = {
    answer(message, Taxon.readCode, "get taxon")(code => Json.toJson(taxonDao.get(code)))
  }
}
