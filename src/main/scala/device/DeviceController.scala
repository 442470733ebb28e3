package device

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class DeviceController {
  def getDevices(message: JsValue): String = ???
  def getDevice(message: JsValue): String = ???
}
