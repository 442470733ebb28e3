/*
 * Answers device requests from DeviceDao as JSON strings: getDevices lists every device, and
 * getDevice reads a code key through answer and looks that one up.
 */
package device

import javax.inject.{Inject, Singleton}

import device.dao.DeviceDao
import device.model.Device
import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._

@Singleton
class DeviceController @Inject()(implicit deviceDao: DeviceDao, logUtil: LogUtil) {
  def getDevices(message: JsValue): String = Json.toJson(deviceDao.getAll()).toString()

  def getDevice(message: JsValue): String = {
    answer(message, Device.codeRead, "get device")(code => Json.toJson(deviceDao.get(code)))
  }
}
