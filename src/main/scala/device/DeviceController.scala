package device

import javax.inject.{Inject, Singleton}

import device.dao.DeviceDao
import device.model.Device
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._

@Singleton
class DeviceController @Inject()(implicit deviceDao: DeviceDao, logUtil: LogUtil) {
  def getDevices(message: JsValue): String = Json.toJson(deviceDao.getAll()).toString()

  def getDevice(message: JsValue): String = {
    message.validate(Device.codeRead).fold(
      error => {
        logUtil.error("Can't get device :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      code => Json.toJson(deviceDao.get(code)).toString()
    )
  }
}
