package rpc.dao

import javax.inject.{Inject, Singleton}

import domain.output.StationOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration._

/**
 * Asks the piezometer service for a piezometer; its code is its BSS code.
 */
@Singleton
class PiezometerDao @Inject() () extends Producer {

  def get(id: Int): StationOutput = {
    Await.result(
      sendRPC[StationOutput](
        StationRouting.STATION_PIEZOMETER_READ,
        Json.obj(
          "id" -> id
        ).toString()
      ),
      2.minutes
    )
  }
}
