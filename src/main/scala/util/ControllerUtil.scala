package util

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._

/**
 * What the controllers answer for a message their reads refuse, and for one they accept.
 */
object ControllerUtil {
  def badRequest(action: String)(error: Seq[(JsPath, Seq[JsonValidationError])])(implicit logUtil: LogUtil): String = {
    logUtil.error("Can't " + action + " :\n" + JsError.toJson(error).toString())
    Json.obj("error" -> 400).toString()
  }

  def answer[T](message: JsValue, reads: Reads[T], action: String)(job: T => JsValue)(implicit logUtil: LogUtil): String =
    message.validate(reads).fold(badRequest(action), value => job(value).toString())
}
