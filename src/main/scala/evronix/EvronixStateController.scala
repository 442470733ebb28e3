/*
 * Handles Evronix states: lists them for an Evronix code read with the shared
 * CommonReadUtil.codeReads, and creates, updates or deletes single states through EvronixStateDao.
 * create and update parse the whole state with EvronixState.format, while delete only needs the
 * state's Int id.
 */
package evronix

import javax.inject.{Inject, Singleton}

import evronix.dao.EvronixStateDao
import fr.aquasys.daeau.referentials.evronix.model.EvronixState
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.CommonReadUtil
import util.ControllerUtil.answer
import play.api.libs.json._

@Singleton
class EvronixStateController @Inject()(implicit evronixStateDao: EvronixStateDao, logUtil: LogUtil) {

  val deleteReads: Reads[Int] = (JsPath \ "id").read[Int]

  def getStates(message: JsValue): String =
    answer(message, CommonReadUtil.codeReads, "get evronix states")(code => Json.toJson(evronixStateDao.getStates(code)))

  def create(message: JsValue): String =
    answer(message, EvronixState.format, "create evronix state") { state =>
      // The DAO returns the new id first; it is sent back under code so replies match the other
      // create handlers.
      val (id, result) = evronixStateDao.create(state)
      Json.obj("insert" -> result, "code" -> id)
    }

  def update(message: JsValue): String =
    answer(message, EvronixState.format, "update evronix state")(state =>
      Json.obj("update" -> evronixStateDao.update(state), "insert" -> 0))

  def delete(message: JsValue): String =
    answer(message, deleteReads, "delete evronix state")(id => Json.obj("delete" -> evronixStateDao.delete(id)))
}
