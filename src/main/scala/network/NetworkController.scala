/*
 * Turns JSON messages into network DAO calls and each result back into a JSON string. Input is
 * validated with readers from Network or NetworkInput, and a failed validation goes to badRequest,
 * labelled by the action, and the DAO is not called. Besides the usual reads and writes,
 * getMaxCode exposes the highest network code.
 */
package network

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import network.dao.NetworkDao
import network.model.{Network, NetworkInput}
import util.ControllerUtil.badRequest
import play.api.libs.json._

/**
  * Controller for Network API
  */
@Singleton
class NetworkController @Inject()(implicit networkDao: NetworkDao, logUtil: LogUtil) {

  def getNetworks(message: JsValue): String = Json.toJson(networkDao.getAll()).toString()

  def getCount(message: JsValue): String = Json.obj("count" -> networkDao.getCount()).toString()

  def getNetwork(message: JsValue): String =
    // The code is read with Network.codeRead before the lookup.
    message.validate(Network.codeRead).fold(badRequest("get network"), code => Json.toJson(networkDao.get(code)).toString())

  /**
   * No input is read; the DAO's highest code is answered under code.
   */
  def getMaxCode(message: JsValue): String = Json.obj("code" -> networkDao.getMaxCode()).toString()

  def create(message: JsValue): String =
    message.validate(NetworkInput.reads).fold(badRequest("create network"), network => {
      // The DAO answers the code with the inserted row count; both are sent back.
      val (code, result) = networkDao.create(network)
      Json.obj("insert" -> result, "code" -> code).toString()
    })

  def getCountDelete(message: JsValue): String =
    // Answers under count how many records the DAO finds still referring to the code.
    message.validate(Network.codeRead).fold(badRequest("count references of network"),
      code => Json.obj("count" -> networkDao.getCountDelete(code)).toString())

  def update(message: JsValue): String =
    // Network.networkReadObject reads the whole Network; insert is fixed at 0 since an update adds
    // no row.
    message.validate(Network.networkReadObject).fold(badRequest("update network"),
      network => Json.obj("update" -> networkDao.update(network), "insert" -> 0).toString())

  def delete(message: JsValue): String =
    message.validate(Network.codeRead).fold(badRequest("delete network"), code => Json.obj("delete" -> networkDao.delete(code)).toString())

  /**
   * No input is read; the DAO's purge count is returned.
   */
  def purge(message: JsValue): String = Json.obj("purge" -> networkDao.purge()).toString()

  def replace(message: JsValue): String =
    // The partial function unpacks the (code, replaceCode) pair read by Network.replaceCodeRead.
    message.validate(Network.replaceCodeRead).fold(badRequest("replace network"),
      { case (code, newCode) => Json.obj("update" -> networkDao.replace(code, newCode)).toString() })
}
