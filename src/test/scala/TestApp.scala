import java.sql.Connection

import play.api.db.Database
import play.api.libs.json.{JsValue, Json}

/**
 * The service as Main joins it, shared by the tests: ask(route, body) calls the handler that
 * initRPC() binds to the routing constant, sql runs statements on the service's database.
 */
object TestApp {
  lazy val application = Main.application
  lazy val controller: ReferencialController = application.injector.instanceOf[ReferencialController]
  lazy val handlers: Map[String, JsValue => String] = controller.initRPC()._3.map(route => route._2 -> route._1).toMap

  /** Sets the service consuming its queue on the broker, once. */
  lazy val serving: Unit = controller.consume()

  /** Starts the station services stand-in on the broker, once. */
  lazy val stationServices: Unit = stations.StationServices.consume()

  def ask(route: String, body: JsValue = Json.obj()): JsValue = Json.parse(handlers(route)(body))

  def sql(statements: String*): Unit = application.injector.instanceOf[Database].withConnection { c: Connection =>
    statements.foreach(c.createStatement().execute(_))
  }

  def count(query: String): Int = application.injector.instanceOf[Database].withConnection { c: Connection =>
    val result = c.createStatement().executeQuery(query)
    result.next()
    result.getInt(1)
  }
}
