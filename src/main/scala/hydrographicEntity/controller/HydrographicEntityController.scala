package hydrographicEntity.controller

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import hydrographicEntity.dao.HydrographicEntityDao
import hydrographicEntity.model.HydrographicEntity
import play.api.libs.json._

@Singleton
class HydrographicEntityController @Inject()(implicit hydrographicEntityDao: HydrographicEntityDao, logUtil: LogUtil) {

  def get(message: JsValue): String = message.validate(HydrographicEntity.codeRead).fold(
    error => {
      logUtil.error("Can't validate hydrographic entity code :\n" + JsError.toJson(error).toString())
      Json.obj("error" -> 400).toString()
    },
    code => Json.toJson(hydrographicEntityDao.get(code)).toString()
  )

  def getAll(message: JsValue): String = Json.toJson(hydrographicEntityDao.getAll()).toString()
}
