/*
 * Tests the Evronix routes against a seed written by start(), which every test calls first. The
 * seed holds codes E1 to E3. E1 is referenced by one qualitometer, one piezometer and one
 * hydrological station, and E2 by one qualitometer. Requests go through TestApp.ask. Row checks go
 * through count, which prefixes the select to a table, a where clause or an aliased subquery.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsNull, Json}

package evronix {
class EvronixTest {
  private def start(): Unit = TestApp.sql("truncate evronix, evronix_etats, qualitometres, piezometres, stations_hydro",
    "insert into evronix values ('E1', 'One', 'c'), ('E2', null, null), ('E3', null, null)",
    "insert into qualitometres(codequalitometre, codebss, nom, codeevronix) values (1, 'Q1', 'Qa', 'E1'), (2, null, null, 'E2')",
    "insert into piezometres(codepiezometre, codebss, nom, codeevronix) values (3, 'P3', 'Pa', 'E1')",
    "insert into stations_hydro(codestation, codebss, nom, codeevronix) values (4, 'H4', null, 'E1')")

  private def count(where: String): Int = TestApp.count("select count(*) from " + where)

  @Test def reads(): Unit = {
    start()
    assertEquals(Json.obj("code" -> "E1", "name" -> "One", "comment" -> "c"), TestApp.ask(EVRONIX_READ, Json.obj("code" -> "E1")))
    // An unknown code answers JsNull.
    assertEquals(JsNull, TestApp.ask(EVRONIX_READ, Json.obj("code" -> "Z")))
    assertEquals(400, (TestApp.ask(EVRONIX_READ, Json.obj()) \ "error").as[Int])
    // \\ collects "code" at any depth; a set ignores the order of the answer.
    assertEquals(Set("E1", "E2", "E3"), (TestApp.ask(EVRONIX_ALL_READ) \\ "code").map(_.as[String]).toSet)
    assertEquals(Json.obj("count" -> 3), TestApp.ask(EVRONIX_COUNT))
  }

  @Test def createAndUpdate(): Unit = {
    start()
    assertEquals(Json.obj("insert" -> 1, "code" -> "E4"), TestApp.ask(EVRONIX_CREATE, Json.obj("code" -> "E4", "name" -> "Four")))
    assertEquals(1, count("evronix where code = 'E4' and nom = 'Four'"))
    // Update clears fields it is not sent: the name "Four" becomes null.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), TestApp.ask(EVRONIX_UPDATE, Json.obj("code" -> "E4", "comment" -> "x")))
    assertEquals(1, count("evronix where code = 'E4' and nom is null and commentaire = 'x'"))
  }

  @Test def deleteCountPurgeReplace(): Unit = {
    start()
    // E1 has three references: qualitometer 1, piezometer 3 and station 4.
    assertEquals(Json.obj("count" -> 3), TestApp.ask(EVRONIX_COUNT_DELETE, Json.obj("code" -> "E1")))
    assertEquals(Json.obj("update" -> 3), TestApp.ask(EVRONIX_REPLACE, Json.obj("code" -> "E1", "replaceCode" -> "E2")))
    // E2 had one reference and gains E1's three, giving 4.
    assertEquals(4, count("(select codeevronix from qualitometres union all select codeevronix from piezometres union all select codeevronix from stations_hydro) s where codeevronix = 'E2'"))
    // After the replace, E1 and E3 are unreferenced, so both are purged and only E2 remains.
    assertEquals(Json.obj("purge" -> 2), TestApp.ask(EVRONIX_PURGE))
    assertEquals(1, count("evronix where code = 'E2'"))
    assertEquals(Json.obj("delete" -> 1), TestApp.ask(EVRONIX_DELETE, Json.obj("code" -> "E2", "name" -> "Two")))
    // The sum is zero only if evronix is empty and no qualitometer or piezometer keeps a code, so
    // deleting E2 also clears its references.
    assertEquals(0, count("evronix") + count("qualitometres where codeevronix is not null") + count("piezometres where codeevronix is not null"))
  }

  @Test def stations(): Unit = {
    start()
    // Evaluated only for its effect before the stations request.
    TestApp.stationServices
    // Station 4 has a null name, so its entry has no "name" key.
    assertEquals(Json.obj(
      "qualitometers" -> Json.arr(Json.obj("id" -> 1, "code" -> "Q1", "name" -> "Qa")),
      "piezometers" -> Json.arr(Json.obj("id" -> 3, "code" -> "P3", "name" -> "Pa")),
      "hydrologicalStations" -> Json.arr(Json.obj("id" -> 4, "code" -> "H4"))), TestApp.ask(EVRONIX_STATIONS_READ, Json.obj("code" -> "E1")))
  }

  @Test def states(): Unit = {
    start()
    TestApp.sql("insert into evronix_etats values (1, 'E1', 'on'), (2, 'E2', 'off')")
    // Unlike contributor codes, the sent id 3 is kept.
    assertEquals(Json.obj("insert" -> 1, "code" -> 3), TestApp.ask(EVRONIX_STATES_CREATE, Json.obj("id" -> 3, "code" -> "E1", "state" -> "off")))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), TestApp.ask(EVRONIX_STATES_UPDATE, Json.obj("id" -> 1, "code" -> "E1", "state" -> "idle")))
    // Only E1's states, ordered by id; state 1 shows the updated value.
    assertEquals(Json.arr(Json.obj("id" -> 1, "code" -> "E1", "state" -> "idle"), Json.obj("id" -> 3, "code" -> "E1", "state" -> "off")),
      TestApp.ask(EVRONIX_STATES_READ, Json.obj("code" -> "E1")))
    assertEquals(Json.obj("delete" -> 1), TestApp.ask(EVRONIX_STATES_DELETE, Json.obj("id" -> 2, "code" -> "E2")))
    assertEquals(2, count("evronix_etats"))
    // A body without an id is refused with 400.
    assertEquals(400, (TestApp.ask(EVRONIX_STATES_CREATE, Json.obj("code" -> "E1")) \ "error").as[Int])
  }
}
}
