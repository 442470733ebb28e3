/*
 * Runs the service end to end over the broker. The test seeds one network and starts Main. It then
 * sends a network read and a body that isn't JSON as RPCs and checks both answers.
 */
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.JsValue

import scala.concurrent.Await
import scala.concurrent.duration._

class MainTest extends Producer {
  @Test def answersOverTheBroker(): Unit = {
    // The table is truncated first so that the only network is code 7.
    TestApp.sql("truncate reseaux", "insert into reseaux(codereseau, libelle) values (7, 'Rivers')")
    Main.main(Array())
    val answer = Await.result(sendRPC[JsValue](ReferencialRouting.NETWORK_READ, """{"code":7}"""), 30.seconds)
    assertEquals("Rivers", (answer \ "name").as[String])
    // A body that isn't JSON is expected to come back as the 400 error, not to leave the RPC
    // unanswered.
    assertEquals(400, (Await.result(sendRPC[JsValue](ReferencialRouting.NETWORK_READ, "not json"), 30.seconds) \ "error").as[Int])
  }
}
