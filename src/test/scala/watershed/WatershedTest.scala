/*
 * Tests the watershed routes by sending JSON requests through TestApp.ask, comparing the JSON
 * replies, then checking with TestApp.count the rows a route writes. Before each test, clean
 * empties the watershed table and the three station tables and seeds watershed 5 (code B5, named
 * Loire) and watershed 41 (code B41, no name). Station tables point at a watershed by its codebv
 * in one or more numeric columns, and delete, countDelete, purge, replace and stations test those
 * links.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsNull, Json}

package watershed {
  class WatershedTest {
    private def ask(route: String, body: String = "{}") = TestApp.ask(route, Json.parse(body))
    private def j(s: String) = Json.parse(s)

    @Before def clean(): Unit = TestApp.sql("truncate bassins_versants, piezometres, qualitometres, stations_hydro",
      "insert into bassins_versants(codebv, code, nom) values (5, 'B5', 'Loire'), (41, 'B41', null)")

    @Test def get(): Unit = {
      assertEquals(j("""{"id":5,"code":"B5","name":"Loire"}"""), ask(WATERSHED_READ, """{"id":5}"""))
      assertEquals(JsNull, ask(WATERSHED_READ, """{"id":6}"""))
      // A string id is rejected with error 400, while an unknown numeric id gives JSON null.
      assertEquals(j("""{"error":400}"""), ask(WATERSHED_READ, """{"id":"5"}"""))
    }

    @Test def getAll(): Unit =
      // The null name of watershed 41 is left out of its object rather than written as null.
      assertEquals(j("""[{"id":5,"code":"B5","name":"Loire"},{"id":41,"code":"B41"}]"""), ask(WATERSHED_ALL_READ))

    @Test def count(): Unit = assertEquals(j("""{"count":2}"""), ask(WATERSHED_COUNT))

    @Test def create(): Unit = {
      // The stored codebv is 42, one above the highest seeded id 41, not the 0 sent, and area
      // lands in superficie.
      assertEquals(j("""{"insert":1,"code":42}"""), ask(WATERSHED_CREATE, """{"id":0,"name":"Seine","area":2.5}"""))
      assertEquals(1, TestApp.count("select count(*) from bassins_versants where codebv=42 and nom='Seine' and superficie=2.5"))
    }

    @Test def update(): Unit = {
      // No name is sent and nom becomes null, so the whole row is replaced; insert is 0 because id
      // 5 exists.
      assertEquals(j("""{"update":1,"insert":0}"""), ask(WATERSHED_UPDATE, """{"id":5,"code":"X","parent":"B41"}"""))
      assertEquals(1, TestApp.count("select count(*) from bassins_versants where codebv=5 and code='X' and nom is null and parent='B41'"))
    }

    @Test def delete(): Unit = {
      TestApp.sql("insert into qualitometres(codequalitometre, codebassinversant4) values (1, 5)")
      assertEquals(j("""{"delete":1}"""), ask(WATERSHED_DELETE, """{"id":5,"code":"B5"}"""))
      assertEquals(0, TestApp.count("select count(*) from bassins_versants where codebv=5"))
      // count of a column skips nulls, so 0 means no quality station still points at watershed 5
      // through codebassinversant4.
      assertEquals(0, TestApp.count("select count(codebassinversant4) from qualitometres"))
    }

    @Test def countDelete(): Unit = {
      TestApp.sql("insert into piezometres(codepiezometre, codebassinversant) values (1, 5)",
        "insert into stations_hydro(codestation, codebassinversant, codebassinversant2) values (1, 5, 5)")
      // References are counted per column: one piezometer plus the two columns of the hydrological
      // station make 3.
      assertEquals(j("""{"count":3}"""), ask(WATERSHED_COUNT_DELETE, """{"id":5}"""))
    }

    @Test def purgeKeepsWatershedsInUse(): Unit = {
      TestApp.sql("insert into stations_hydro(codestation, codebassinversant2) values (1, 5)")
      assertEquals(j("""{"purge":1}"""), ask(WATERSHED_PURGE))
      assertEquals(1, TestApp.count("select count(*) from bassins_versants where codebv=5"))
    }

    @Test def replace(): Unit = {
      TestApp.sql("insert into qualitometres(codequalitometre, codebassinversant, codebassinversant3) values (1, 5, 5)")
      // Both columns of the one quality station switch to 41, so the update count of 2 is per
      // column.
      assertEquals(j("""{"update":2}"""), ask(WATERSHED_REPLACE, """{"id":5,"replaceId":41}"""))
      assertEquals(1, TestApp.count("select count(*) from qualitometres where codebassinversant=41 and codebassinversant3=41"))
    }

    @Test def stations(): Unit = {
      TestApp.stationServices
      TestApp.sql("insert into qualitometres(codequalitometre, codebss, codebassinversant3) values (1, 'Q1', 5)",
        "insert into piezometres(codepiezometre, codebss, nom, codebassinversant) values (2, 'P2', 'Well', 5)",
        "insert into stations_hydro(codestation, codebss, codebassinversant2) values (3, 'H3', 5), (4, 'H4', 41)")
      // H4 belongs to 41 and is left out, and a station with no name has no name key.
      assertEquals(j("""{"qualitometers":[{"id":1,"code":"Q1"}],"piezometers":[{"id":2,"code":"P2","name":"Well"}],
        "hydrologicalStations":[{"id":3,"code":"H3"}]}"""), ask(WATERSHED_STATIONS_READ, """{"id":5}"""))
    }
  }
}
