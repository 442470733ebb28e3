/*
 * Checks the contact handlers through TestApp.ask. Before each test the database is reset to
 * contacts 3 (Ann, cedex 75001) and 41 (no name or cedex), and every table that can reference a
 * contact is emptied. Answers are compared as parsed JSON, so key order doesn't matter. Null
 * columns are expected to be left out of a written contact.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsNull, Json}

import java.util.concurrent.Executors
import scala.concurrent.duration._
import scala.concurrent.{Await, ExecutionContext, ExecutionContextExecutorService, Future}

package contact {
  class ContactTest {
    /**
     * Parses the body text before handing it to the handler. The default body is an empty object.
     */
    private def ask(route: String, body: String = "{}") = TestApp.ask(route, Json.parse(body))
    private def j(s: String) = Json.parse(s)

    @Before def clean(): Unit = TestApp.sql("truncate contacts, piezometres, pluviometres, qualitometres, stations_hydro, " +
      "lien_piezo_intervenants, lien_pluvio_intervenants, lien_qualito_intervenants, lien_hydro_intervenants, utilisateurs, " +
      "qualitometres_points_operations", "insert into contacts(codecontact, nom, codecedex) values (3, 'Ann', 75001), (41, null, null)")

    @Test def get(): Unit = {
      assertEquals(j("""{"id":3,"name":"Ann","cedexCode":75001}"""), ask(CONTACT_READ, """{"id":3}"""))
      assertEquals(JsNull, ask(CONTACT_READ, """{"id":4}"""))
      // id must be a JSON number, so the string "3" is refused with the 400 error.
      assertEquals(j("""{"error":400}"""), ask(CONTACT_READ, """{"id":"3"}"""))
    }

    /**
     * Contacts come ordered by id. Contact 41, with only nulls besides its id, is written as
     * {"id":41}.
     */
    @Test def getAll(): Unit = assertEquals(j("""[{"id":3,"name":"Ann","cedexCode":75001},{"id":41}]"""), ask(CONTACT_ALL_READ))

    @Test def count(): Unit = assertEquals(j("""{"count":2}"""), ask(CONTACT_COUNT))

    @Test def create(): Unit = {
      // The new code is expected to be 42, one past the highest existing code, 41.
      assertEquals(j("""{"insert":1,"code":42}"""), ask(CONTACT_CREATE, """{"name":"Bob","email":"b@x.fr"}"""))
      assertEquals(1, TestApp.count("select count(*) from contacts where codecontact=42 and nom='Bob' and email='b@x.fr'"))
    }

    @Test def concurrentCreatesTakeDistinctCodes(): Unit = {
      implicit val pool: ExecutionContextExecutorService = ExecutionContext.fromExecutorService(Executors.newFixedThreadPool(8))
      // Eight creates run at once on eight threads.
      val creates = (1 to 8).map(n => Future(ask(CONTACT_CREATE, s"""{"name":"C$n"}""")))
      // The set of codes must be exactly 42 to 49, so no two creates may take the same code.
      assertEquals((42 to 49).toSet, creates.map(create => (Await.result(create, 30.seconds) \ "code").as[Int]).toSet)
      pool.shutdown()
    }

    @Test def update(): Unit = {
      // An update is expected to replace the whole row, so name, which is absent from the body,
      // becomes null.
      assertEquals(j("""{"update":1,"insert":0}"""), ask(CONTACT_UPDATE, """{"id":3,"title":"Dr"}"""))
      assertEquals(1, TestApp.count("select count(*) from contacts where codecontact=3 and titre='Dr' and nom is null"))
    }

    @Test def delete(): Unit = {
      TestApp.sql("insert into piezometres(codepiezometre, codecontact) values (1, 3)",
        "insert into qualitometres_points_operations(codequalitometre, contactpreleveur) values (1, 3)")
      assertEquals(j("""{"delete":1}"""), ask(CONTACT_DELETE, """{"id":3,"name":"Ann"}"""))
      assertEquals(0, TestApp.count("select count(*) from contacts where codecontact=3"))
      // count(column) counts non-null values only, so these checks pass whether the references to
      // 3 are cleared or their rows removed.
      assertEquals(0, TestApp.count("select count(codecontact) from piezometres"))
      assertEquals(0, TestApp.count("select count(contactpreleveur) from qualitometres_points_operations"))
    }

    @Test def countDelete(): Unit = {
      TestApp.sql("insert into stations_hydro(codestation, codecontact) values (1, 3)",
        "insert into qualitometres_points_operations(codequalitometre, contactproducteur, contactpreleveur) values (1, 3, 3)")
      // Contact 3 has 3 references: the hydro station, plus the producer and sampler columns of
      // one operation row, each counted.
      assertEquals(j("""{"count":3}"""), ask(CONTACT_COUNT_DELETE, """{"id":3}"""))
    }

    @Test def purge(): Unit = {
      TestApp.sql("insert into utilisateurs(login, codecontact) values ('ann', 3)")
      // Contact 3 is kept because a user points to it, so only 41 is purged.
      assertEquals(j("""{"purge":1}"""), ask(CONTACT_PURGE))
      assertEquals(1, TestApp.count("select count(*) from contacts where codecontact=3"))
    }

    @Test def replace(): Unit = {
      TestApp.sql("insert into pluviometres(codepluviometre, codecontact) values (1, 3)",
        "insert into lien_qualito_intervenants(codequalitometre, codecontact) values (1, 3)")
      // Moves the pluviometre and the qualitometre link from 3 to 41, which is 2 rows.
      assertEquals(j("""{"update":2}"""), ask(CONTACT_REPLACE, """{"id":3,"replaceId":41}"""))
      assertEquals(2, TestApp.count("select (select count(*) from pluviometres where codecontact=41) + " +
        "(select count(*) from lien_qualito_intervenants where codecontact=41)"))
    }
  }
}
