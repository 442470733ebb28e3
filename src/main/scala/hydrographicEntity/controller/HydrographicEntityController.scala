/*
 * Serves hydrographic entities read-only, either one by code or all of them, as JSON strings.
 */
package hydrographicEntity.controller

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import hydrographicEntity.dao.HydrographicEntityDao
import hydrographicEntity.model.HydrographicEntity
import util.ControllerUtil.answer
import play.api.libs.json._

@Singleton
class HydrographicEntityController @Inject()(implicit hydrographicEntityDao: HydrographicEntityDao, logUtil: LogUtil) {

  /**
   * answer takes the code reader, a label for a failed validation and the function run on the
   * decoded code; the DAO's Option result is passed to Json.toJson.
   */
  def get(message: JsValue): String = answer(message, HydrographicEntity.codeRead, "validate hydrographic entity code")(code => Json.toJson(hydrographicEntityDao.get(code)))

  /**
   * No input is read; every entity is returned.
   */
  def getAll(message: JsValue): String = Json.toJson(hydrographicEntityDao.getAll()).toString()
}
