/*
 * Looks up the stations tied to an evronix code by RPC over the message broker. Each method puts
 * the code in a JSON body, sends it on its own routing key through the inherited sendRPC, and
 * blocks until the decoded list comes back.
 */
package evronix.dao.rpc

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.{HydrologicalRouting, QualityRouting, StationRouting}
import play.api.libs.json.Json
import evronix.model.output.StationEvronixOutput

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class EvronixDaoRpc @Inject() () extends Producer {

  /**
   * For code "A1" the request body is {"evronixCode":"A1"}.
   */
  def getStationQualitometer (code: String) : Seq[StationEvronixOutput] = {
    // This blocks the calling thread for up to two minutes. After that, Await.result throws a
    // TimeoutException, and it also rethrows the future's failure.
    Await.result(
      sendRPC[Seq[StationEvronixOutput]](
        QualityRouting.QUALITOMETER_BY_EVRONIX_READ,
        Json.obj(
          "evronixCode" -> code
        ).toString()
      ),
      2.minutes
    )
  }

  def getStationPiezometer (code: String) : Seq[StationEvronixOutput] = {
    Await.result(
      sendRPC[Seq[StationEvronixOutput]](
        StationRouting.STATION_PIEZOMETER_BY_EVRONIX_READ,
        Json.obj(
          "evronixCode" -> code
        ).toString()
      ),
      2.minutes
    )
  }

  def getStationHydro (code: String) : Seq[StationEvronixOutput] = {
    Await.result(
      sendRPC[Seq[StationEvronixOutput]](
        HydrologicalRouting.HYDROLOGICAL_STATION_BY_EVRONIX_READ,
        Json.obj(
          "evronixCode" -> code
        ).toString()
      ),
      2.minutes
    )
  }

}
