/*
 * Checks the city handlers by calling them directly through TestApp.ask on fresh data. City A is
 * referenced by two contacts, one qualitometre and one intervenant, and city B by nothing. Each
 * test calls start first, so no test depends on another's writes.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsArray, JsNull, Json}

class CityTest {
  private def start(): Unit = TestApp.sql("truncate communes, contacts, qualitometres, intervenants",
    "insert into communes values ('A', 'Ay', '01'), ('B', 'Bee', '02')",
    "insert into contacts(codecontact, codecommune, codecedex) values (1, 'A', 75001), (2, 'A', 75001), (3, null, null)",
    "insert into qualitometres(codequalitometre, codecommune) values (1, 'A')",
    "insert into intervenants(codeintervenant, codecommune) values (1, 'A')")

  @Test def reads(): Unit = {
    start()
    // The third communes column is written under the key departmentNumber.
    assertEquals(Json.obj("code" -> "A", "name" -> "Ay", "departmentNumber" -> "01"), TestApp.ask(CITY_READ, Json.obj("code" -> "A")))
    // An unknown code answers JSON null, and a body without code answers the 400 error.
    assertEquals(JsNull, TestApp.ask(CITY_READ, Json.obj("code" -> "Z")))
    assertEquals(400, (TestApp.ask(CITY_READ, Json.obj()) \ "error").as[Int])
    assertEquals(2, TestApp.ask(CITY_ALL_READ).as[JsArray].value.size)
    assertEquals(Json.obj("count" -> 2), TestApp.ask(CITY_COUNT))
    // The two cedex codes are both 75001 and the third is null, so the list holds 75001 once.
    assertEquals(Json.arr(75001), TestApp.ask(CITY_CEDEX_ALL_READ))
  }

  @Test def createAndUpdate(): Unit = {
    start()
    assertEquals(Json.obj("insert" -> 1, "code" -> "C"), TestApp.ask(CITY_CREATE, Json.obj("code" -> "C", "name" -> "Sea")))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), TestApp.ask(CITY_UPDATE, Json.obj("code" -> "C", "name" -> "See")))
    // The update body has no department, so the stored department is expected to be null.
    assertEquals(1, TestApp.count("select count(*) from communes where code = 'C' and nom = 'See' and departement is null"))
  }

  @Test def deleteAndReferences(): Unit = {
    start()
    // A has 4 references: 2 contacts, 1 qualitometre and 1 intervenant.
    assertEquals(Json.obj("count" -> 4), TestApp.ask(CITY_COUNT_DELETE, Json.obj("code" -> "A")))
    assertEquals(Json.obj("delete" -> 1), TestApp.ask(CITY_DELETE, Json.obj("code" -> "A", "name" -> "Ay")))
    // After the delete, no contact or qualitometre is expected to point to A.
    assertEquals(0, TestApp.count("select count(*) from contacts where codecommune = 'A'") +
      TestApp.count("select count(*) from qualitometres where codecommune is not null"))
  }

  @Test def purgeAndReplace(): Unit = {
    start()
    // Only B is purged, since A is referenced.
    assertEquals(Json.obj("purge" -> 1), TestApp.ask(CITY_PURGE))
    assertEquals(0, TestApp.count("select count(*) from communes where code = 'B'"))
    // The replace still moves all 4 references of A to B, even though B was just purged.
    assertEquals(Json.obj("update" -> 4), TestApp.ask(CITY_REPLACE, Json.obj("code" -> "A", "replaceCode" -> "B")))
    assertEquals(1, TestApp.count("select count(*) from intervenants where codecommune = 'B'"))
  }
}
