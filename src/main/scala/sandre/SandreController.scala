package sandre

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import sandre.dao.SandreDao
import sandre.model.ReferentialSandreCode

@Singleton
class SandreController @Inject()(implicit sandreDao: SandreDao, logUtil: LogUtil) {
  def getReferencialSandreCodes(message: JsValue): String = Json.toJson(sandreDao.getAll()).toString()

  def getReferencialSandreCode(message: JsValue): String = {
    message.validate(ReferentialSandreCode.fieldReads).fold(
      error => {
        logUtil.error("Can't get sandre codes :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      field => Json.toJson(sandreDao.getByField(field)).toString()
    )
  }
}
