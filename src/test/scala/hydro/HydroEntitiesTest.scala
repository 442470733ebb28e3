/*
 * Tests the hydrographic and hydrological entity routes and their sandre lists through
 * TestApp.ask. start() seeds entity A, referenced by stations 1 and 2, and entity B, which has no
 * references. The reference test then chains count, replace, purge and delete on that seed, so
 * each step depends on the one before.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsNull, Json}

class HydroEntitiesTest {
  private def start(): Unit = TestApp.sql("truncate entites_hydrologiques, stations_hydro",
    "insert into entites_hydrologiques(code, nom, nature) values ('A', 'Ay', 'N'), ('B', 'Bee', null)",
    "insert into stations_hydro(codestation, codeentitehydrologique) values (1, 'A'), (2, 'A')")

  @Test def hydrographicEntities(): Unit = {
    // Seeds its own table and does not use start().
    TestApp.sql("truncate entites_hydrographiques", "insert into entites_hydrographiques values ('V1', 'River')")
    assertEquals(Json.obj("code" -> "V1", "name" -> "River"), TestApp.ask(HYDROGRAPHIC_ENTITY_READ, Json.obj("code" -> "V1")))
    assertEquals(JsNull, TestApp.ask(HYDROGRAPHIC_ENTITY_READ, Json.obj("code" -> "V2")))
    assertEquals(Json.arr(Json.obj("code" -> "V1", "name" -> "River")), TestApp.ask(HYDROGRAPHIC_ENTITY_ALL_READ))
  }

  @Test def reads(): Unit = {
    start()
    assertEquals(Json.obj("code" -> "A", "name" -> "Ay", "nature" -> "N"), TestApp.ask(HYDROLOGICAL_ENTITY_READ, Json.obj("code" -> "A")))
    // A numeric code instead of a string is refused with 400.
    assertEquals(400, (TestApp.ask(HYDROLOGICAL_ENTITY_READ, Json.obj("code" -> 1)) \ "error").as[Int])
    assertEquals(Json.obj("count" -> 2), TestApp.ask(HYDROLOGICAL_ENTITY_COUNT))
    // Sorted because the answer's order is not asserted.
    assertEquals(Seq("A", "B"), (TestApp.ask(HYDROLOGICAL_ENTITY_ALL_READ) \\ "code").map(_.as[String]).sorted)
  }

  @Test def createAndUpdate(): Unit = {
    start()
    assertEquals(Json.obj("insert" -> 1, "code" -> "C"), TestApp.ask(HYDROLOGICAL_ENTITY_CREATE, Json.obj("code" -> "C", "state" -> "E")))
    // Fields not sent are cleared: etat, set to "E" at creation, becomes null.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0),
      TestApp.ask(HYDROLOGICAL_ENTITY_UPDATE, Json.obj("code" -> "C", "status" -> "S", "entityType" -> "T")))
    assertEquals(1, TestApp.count("select count(*) from entites_hydrologiques where code = 'C' and etat is null and statut = 'S' and type = 'T'"))
  }

  @Test def deleteAndReferences(): Unit = {
    start()
    assertEquals(Json.obj("count" -> 2), TestApp.ask(HYDROLOGICAL_ENTITY_COUNT_DELETE, Json.obj("code" -> "A")))
    assertEquals(Json.obj("update" -> 2), TestApp.ask(HYDROLOGICAL_ENTITY_REPLACE, Json.obj("code" -> "A", "replaceCode" -> "B")))
    // After the replace, A is unreferenced and B holds both stations, so only A is purged.
    assertEquals(Json.obj("purge" -> 1), TestApp.ask(HYDROLOGICAL_ENTITY_PURGE))
    assertEquals(0, TestApp.count("select count(*) from entites_hydrologiques where code = 'A'"))
    assertEquals(Json.obj("delete" -> 1), TestApp.ask(HYDROLOGICAL_ENTITY_DELETE, Json.obj("code" -> "B")))
    // Deleting B clears the station references it had taken over.
    assertEquals(0, TestApp.count("select count(*) from stations_hydro where codeentitehydrologique is not null"))
  }

  @Test def sandreLists(): Unit = {
    val fields = Seq("NATURE", "ETAT", "STATUT", "STRUCTURE", "TYPE")
    // Each field gets one code whose label equals the field name.
    TestApp.sql("delete from codes_sandre where champ like 'ENTITE_HYDROLOGIQUE_%'" +: fields.map(field =>
      s"insert into codes_sandre values ('ENTITE_HYDROLOGIQUE_$field', '1', '$field')"): _*)
    // Routes are zipped in order with the fields, so each route must answer exactly its own
    // field's single label.
    Seq(HYDROLOGICAL_ENTITY_NATURE_ALL_READ, HYDROLOGICAL_ENTITY_STATE_ALL_READ, HYDROLOGICAL_ENTITY_STATUS_ALL_READ,
      HYDROLOGICAL_ENTITY_STRUCTURE_ALL_READ, HYDROLOGICAL_ENTITY_TYPE_ALL_READ).zip(fields).foreach { case (route, field) =>
      assertEquals(Seq(field), (TestApp.ask(route) \\ "label").map(_.as[String]))
    }
  }
}
