/*
 * Tests the parameter routes. seed() empties the analysis tables and drops analyses_bss1. It then
 * writes parameter 1 (calculated, reference unit 10) and parameter 2 (reference unit 5), plus a
 * selection and an operation result that both use parameter 1. The class extends Producer so the
 * purge test can call routes asynchronously with sendRPC. That test also consumes the purge
 * loading messages, and a table lock holds the purge midway so that its running state can be read.
 */
import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import fr.aquasys.rabbitmq.api.constant.SSERouting
import fr.aquasys.rabbitmq.api.{Producer, RoutingStore}
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database
import play.api.libs.json.{JsNull, JsValue, Json}

import scala.concurrent.Await
import scala.concurrent.duration._

class ParameterTest extends Producer {
  private def seed(): Unit = TestApp.sql("truncate analyses_parametres, analyses_parametres_selections, analyses_seuils, " +
    "courbes_references_qualito, courbes_references_qualito_param, qualitometres_operations_resultats, qualitometres, " +
    "qualitometres_points_operations, qualitometres_points_operations_env, qualitometres_superpositions, " +
    "qualitometres_superpositions_parametres", "drop table if exists analyses_bss1",
    "insert into analyses_parametres(code, nom, calcule, unitereference1) values ('1', 'Nitrates', '1', '10'), ('2', 'Calcium', null, '5')",
    "insert into analyses_parametres_selections values ('s', '1', '10')",
    "insert into qualitometres_operations_resultats values (1, 1, 10)")

  private def ask(route: String, body: String) = TestApp.ask(route, Json.parse(body))

  @Test def reads(): Unit = {
    seed()
    assertEquals(Json.obj("count" -> 2), ask(PARAMETER_COUNT, "{}"))
    assertEquals(Seq("1", "2"), (ask(PARAMETER_ALL_READ, "{}") \\ "code").map(_.as[String]).sorted)
    // Only parameter 1 has calcule set.
    assertEquals(Seq("1"), (ask(PARAMETER_CALCULATE_ALL_READ, "{}") \\ "code").map(_.as[String]))
    assertEquals("Nitrates", (ask(PARAMETER_READ, """{"code":"1"}""") \ "name").as[String])
    assertEquals(JsNull, ask(PARAMETER_READ, """{"code":"9"}"""))
    assertEquals(Json.obj("error" -> 400), ask(PARAMETER_READ, "{}"))
  }

  @Test def createAndUpdate(): Unit = {
    seed()
    assertEquals(Json.obj("insert" -> 1, "code" -> "3"),
      ask(PARAMETER_CREATE, """{"code":"3","name":"Fer","creationDate":0,"siseCode":"FE"}"""))
    assertEquals(1, TestApp.count("select count(*) from analyses_parametres where nom = 'Fer' and codesise = 'FE' and datecreation is not null"))
    // Fields not sent are cleared: unitereference1 was '5' and becomes null.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), ask(PARAMETER_UPDATE, """{"code":"2","name":"Ca","unitReference6":"7"}"""))
    assertEquals(1, TestApp.count("select count(*) from analyses_parametres where code = '2' and nom = 'Ca' and unitereference6 = '7' and unitereference1 is null"))
  }

  @Test def deleteAndCountReferences(): Unit = {
    seed()
    // Parameter 1 is referenced by the selection and the operation result.
    assertEquals(Json.obj("count" -> 2), ask(PARAMETER_COUNT_DELETE, """{"code":"1"}"""))
    assertEquals(Json.obj("delete" -> 1), ask(PARAMETER_DELETE, """{"code":"2","name":"Calcium"}"""))
    assertEquals(0, TestApp.count("select count(*) from analyses_parametres where code = '2'"))
  }

  @Test def superpositionParametersAreReferences(): Unit = {
    seed()
    // A superposition parameter counts as a reference, so nothing is purged.
    TestApp.sql("insert into qualitometres_superpositions_parametres(parametre) values (2)")
    assertEquals(Json.obj("count" -> 1), ask(PARAMETER_COUNT_DELETE, """{"code":"2"}"""))
    assertEquals(Json.obj("purge" -> 0), ask(PARAMETER_PURGE, """{"user":"u"}"""))
  }

  @Test def replaceMovesUnitsToTheNewReferenceUnit(): Unit = {
    seed()
    // Both references move to parameter 2, and their unit 10 is rewritten to 2's reference unit 5.
    assertEquals(Json.obj("update" -> 2), ask(PARAMETER_REPLACE, """{"code":"1","replaceCode":"2"}"""))
    assertEquals(1, TestApp.count("select count(*) from analyses_parametres_selections where codeparametre = '2' and codeunite = '5'"))
    assertEquals(1, TestApp.count("select count(*) from qualitometres_operations_resultats where codeparametre = 2 and codeunite = 5"))
  }

  @Test def replaceWithoutReferenceUnitKeepsAnalysesUnits(): Unit = {
    seed()
    // Parameter 3 has no reference unit; qualitometer bss1 gets an operation and an analyses table
    // using parameter 1.
    TestApp.sql("insert into analyses_parametres(code) values ('3')", "insert into qualitometres(codequalitometre, codebss) values (1, 'bss1')",
      "insert into qualitometres_points_operations(codequalitometre) values (1)",
      "create table analyses_bss1 (numanalyse double precision, codeparametre text, codeunite text)",
      "insert into analyses_bss1 values (1, '1', '10')")
    // Three rows move: the selection, the result and the analyses_bss1 row, which keeps unit 10.
    assertEquals(Json.obj("update" -> 3), ask(PARAMETER_REPLACE, """{"code":"1","replaceCode":"3"}"""))
    assertEquals(1, TestApp.count("select count(*) from analyses_bss1 where codeparametre = '3' and codeunite = '10'"))
  }

  @Test def purgeTellsItsUserAndIsRunningMeanwhile(): Unit = {
    seed()
    TestApp.serving
    // An auto-named queue bound to the purge loading key on the RPC exchange collects progress
    // messages.
    val channel = RoutingStore.connection.createChannel()
    val queue = channel.queueDeclare().getQueue
    channel.queueBind(queue, RoutingStore.RPC_EXCHANGE, SSERouting.REFERENCIAL_PARAMETER_PURGE_LOADING)
    val messages = new LinkedBlockingQueue[JsValue]()
    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
      override def handleDelivery(t: String, e: Envelope, p: AMQP.BasicProperties, body: Array[Byte]): Unit =
        messages.put(Json.obj("user" -> p.getHeaders.get("user").toString, "body" -> Json.parse(body)))
    })
    // Returns null if nothing arrives within 30 seconds.
    def next() = messages.poll(30, TimeUnit.SECONDS)
    def running() = Await.result(sendRPC[JsValue](PARAMETER_PURGE_IS_RUNNING, """{"user":"u1"}"""), 30.seconds)
    // the purge waits on this lock as it checks its first code
    val lock = TestApp.application.injector.instanceOf[Database].getConnection(false)
    lock.createStatement().execute("lock table qualitometres_operations_resultats")
    val purge = try {
      val purge = sendRPC[JsValue](PARAMETER_PURGE, """{"user":"u1"}""")
      // The first loading message arrives while the purge is held, tagged with the requesting
      // user.
      assertEquals(Json.obj("user" -> "u1", "body" -> Json.obj("purge" -> 0)), next())
      assertEquals(Json.obj("running" -> true), running())
      purge
    } finally { lock.rollback(); lock.close() }
    // Parameter 2 has no references and is the one purged.
    assertEquals(Json.obj("purge" -> 1), Await.result(purge, 30.seconds))
    assertEquals(Json.obj("running" -> false), running())
    // Three more progress messages follow, with percents 1, 90 and 100.
    assertEquals(Seq(1, 90, 100), Seq.fill(3)(next()).map(m => (m \ "body" \ "percent").as[Int]))
    assertEquals(Seq("1"), (ask(PARAMETER_ALL_READ, "{}") \\ "code").map(_.as[String]))
  }
}
