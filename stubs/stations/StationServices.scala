/*
 * Stand-in for the station services (quality, piezometer and hydrological stations), which are
 * other programs: it answers, from the station tables of the same database, the routing keys that
 * WatershedDaoRpc, EvronixDaoRpc and rpc.dao.PiezometerDao send. Started on its own with its main.
 */
package stations

import java.sql.{Connection, DriverManager}

import anorm._
import com.typesafe.config.ConfigFactory
import fr.aquasys.rabbitmq.api.RPC
import fr.aquasys.rabbitmq.api.RoutingStore.RPC_EXCHANGE
import fr.aquasys.rabbitmq.api.constant.{HydrologicalRouting, QualityRouting, StationRouting}
import play.api.libs.json.{JsValue, Json}

object StationServices extends RPC {
  private val station = (SqlParser.int("id") ~ SqlParser.str("code") ~ SqlParser.str("nom").?).map {
    case id ~ code ~ name => Json.obj("id" -> id, "code" -> code, "name" -> name)
  }

  private def stations(sql: String, parameter: JsValue => NamedParameter)(message: JsValue): String = synchronized {
    val config = ConfigFactory.load().getConfig("db.default")
    implicit val c: Connection = DriverManager.getConnection(config.getString("url"), config.getString("username"), config.getString("password"))
    try Json.toJson(SQL(sql).on(parameter(message)).as(station.*)).toString() finally c.close()
  }

  private def one(sql: String)(message: JsValue): String =
    Json.parse(stations(sql, m => NamedParameter("id", (m \ "id").as[Int]))(message)).as[Seq[JsValue]].headOption.getOrElse(Json.obj()).toString()

  private val watershed = (m: JsValue) => NamedParameter("w", (m \ "watershedCode").as[Double])
  private val evronix = (m: JsValue) => NamedParameter("e", (m \ "evronixCode").as[String])

  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
    ("STATION_RPC", RPC_EXCHANGE, Seq(
      (stations("select codequalitometre id, coalesce(codebss, '') code, nom from qualitometres where {w} in (codebassinversant, codebassinversant2, codebassinversant3, codebassinversant4) order by 1", watershed), QualityRouting.QUALITOMETER_WATERSHED_READ, None),
      (stations("select codepiezometre id, coalesce(codebss, '') code, nom from piezometres where codebassinversant = {w} order by 1", watershed), StationRouting.STATION_PIEZOMETER_WATERSHED_READ, None),
      (stations("select codestation id, coalesce(codebss, '') code, nom from stations_hydro where {w} in (codebassinversant, codebassinversant2) order by 1", watershed), HydrologicalRouting.HYDROLOGICAL_STATION_WATERSHED_READ, None),
      (stations("select codequalitometre id, coalesce(codebss, '') code, nom from qualitometres where codeevronix = {e} order by 1", evronix), QualityRouting.QUALITOMETER_BY_EVRONIX_READ, None),
      (stations("select codepiezometre id, coalesce(codebss, '') code, nom from piezometres where codeevronix = {e} order by 1", evronix), StationRouting.STATION_PIEZOMETER_BY_EVRONIX_READ, None),
      (stations("select codestation id, coalesce(codebss, '') code, nom from stations_hydro where codeevronix = {e} order by 1", evronix), HydrologicalRouting.HYDROLOGICAL_STATION_BY_EVRONIX_READ, None),
      (one("select codepiezometre id, coalesce(codebss, '') code, nom from piezometres where codepiezometre = {id}"), StationRouting.STATION_PIEZOMETER_READ, None)
    ))

  def main(args: Array[String]): Unit = consume()
}
