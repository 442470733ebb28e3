/*
 * Fetches the stations that belong to a watershed by RPC over the broker. Each method sends
 * {"watershedCode": id} on one routing key (quality, piezometer or hydrological) through the
 * inherited sendRPC. It then blocks for up to two minutes for the decoded list.
 */
package watershed.dao.rpc

import javax.inject.{Inject, Singleton}

import domain.output.StationOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.{HydrologicalRouting, QualityRouting, StationRouting}
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

@Singleton
class WatershedDaoRpc @Inject() () extends Producer {

  /**
   * The id is a Double, so the JSON value is a number rather than a string.
   */
  def getStationQualitometer(id: Double) : Seq[StationOutput] = {
    // If the reply takes longer than two minutes, Await.result throws a TimeoutException in the
    // caller.
    Await.result(
      sendRPC[Seq[StationOutput]](
        QualityRouting.QUALITOMETER_WATERSHED_READ,
        Json.obj(
          "watershedCode" -> id
        ).toString()
      ),
      2.minutes
    )
  }

  def getStationPiezometer(id: Double) : Seq[StationOutput] = {
    Await.result(
      sendRPC[Seq[StationOutput]](
        StationRouting.STATION_PIEZOMETER_WATERSHED_READ,
        Json.obj(
          "watershedCode" -> id
        ).toString()
      ),
      2.minutes
    )
  }

  def getStationHydro(id: Double) : Seq[StationOutput] = {
    Await.result(
      sendRPC[Seq[StationOutput]](
        HydrologicalRouting.HYDROLOGICAL_STATION_WATERSHED_READ,
        Json.obj(
          "watershedCode" -> id
        ).toString()
      ),
      2.minutes
    )
  }

}
