/*
 * Tests the device routes: reading all devices, one device, an unknown code and a body without a
 * code.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsNull, Json}

class DeviceTest {
  import TestApp.{ask, sql}

  /**
   * Inserted out of code order; D1's type is null.
   */
  @Before def data(): Unit = sql("truncate appareils", "insert into appareils values ('D2', 'Probe', 'sensor'), ('D1', 'Logger', null)")

  @Test def readsAllDevices(): Unit = assertEquals(Json.parse(
    """[{"code":"D1","name":"Logger"},{"code":"D2","name":"Probe","deviceType":"sensor"}]"""), ask(DEVICE_ALL_READ))

  @Test def readsOneDevice(): Unit = {
    assertEquals(Json.obj("code" -> "D2", "name" -> "Probe", "deviceType" -> "sensor"), ask(DEVICE_READ, Json.obj("code" -> "D2")))
    assertEquals(JsNull, ask(DEVICE_READ, Json.obj("code" -> "D9")))
    assertEquals(Json.obj("error" -> 400), ask(DEVICE_READ))
  }
}
