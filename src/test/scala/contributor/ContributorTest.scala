/*
 * Tests the contributor routes by sending JSON bodies through TestApp.ask and checking the JSON
 * answers; write tests also count rows with TestApp.count. Before every test, data() resets the
 * contributors, their sandre codes and four link tables. Each test therefore starts from
 * contributors 1, 2 and 5 and one link row per table. The helpers wrap a request, read the "code"
 * fields of an array answer, and sum one contributor's links across the four tables.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class ContributorTest {
  /**
   * Order matters: data() zips these tables with the link rows, so station 10 links to contributor
   * 1 in the qualito table, 20 to 2 (piezo), 30 to 2 (pluvio) and 40 to 1 (hydro).
   */
  private val links = Seq("lien_qualito_intervenants", "lien_piezo_intervenants", "lien_pluvio_intervenants", "lien_hydro_intervenants")

  /**
   * Each zipped pair becomes one insert, e.g. ("lien_piezo_intervenants", "20, 2") gives "insert
   * into lien_piezo_intervenants values (20, 2, null)"; contributor 5 has no siret.
   */
  @Before def data(): Unit = TestApp.sql(Seq("truncate intervenants", "delete from codes_sandre where champ like 'INTERVENANTS%'",
    "insert into intervenants(codeintervenant, nom, siret) values (1, 'Alpha', '111'), (2, 'Beta', '222'), (5, 'Gamma', null)",
    "insert into codes_sandre values ('INTERVENANTS_STATUTS', '1', 'S'), ('INTERVENANTS_DOMAINES', '1', 'D'), " +
      "('INTERVENANTS_TYPES_PIEZO', '1', 'PZ'), ('INTERVENANTS_TYPES_PLUVIO', '1', 'PL')") ++
    links.map("truncate " + _) ++ links.zip(Seq("10, 1", "20, 2", "30, 2", "40, 1")).map(l => s"insert into ${l._1} values (${l._2}, null)"): _*)

  /**
   * A test that passes no body sends an empty JSON object.
   */
  private def ask(route: String, body: String = "{}") = TestApp.ask(route, Json.parse(body))
  /**
   * Keeps the answer's order and fails if the answer is not an array or a code is not an Int.
   */
  private def codes(answer: JsValue) = answer.as[Seq[JsValue]].map(c => (c \ "code").as[Int])
  /**
   * With the seed, linkCount(1) is 2 (qualito and hydro) and linkCount(2) is 2 (piezo and pluvio).
   */
  private def linkCount(code: Int) = links.map(l => TestApp.count(s"select count(*) from $l where codeintervenant=$code")).sum

  @Test def read(): Unit = {
    assertEquals("Alpha", (ask(CONTRIBUTOR_READ, """{"code":1}""") \ "name").as[String])
    // An unknown code answers JSON null, not an error.
    assertEquals(Json.parse("null"), ask(CONTRIBUTOR_READ, """{"code":9}"""))
    assertEquals(Json.obj("error" -> 400), ask(CONTRIBUTOR_READ))
  }

  @Test def readBySiret(): Unit = assertEquals(2, (ask(CONTRIBUTOR_READ_BY_SIRET, """{"siret":"222"}""") \ "code").as[Int])

  @Test def readById(): Unit = assertEquals("Gamma", (ask(CONTRIBUTOR_READ_ID, """{"id":5}""") \ "name").as[String])

  @Test def max(): Unit = assertEquals(Json.obj("code" -> 5), ask(CONTRIBUTOR_READ_MAX))

  @Test def count(): Unit = assertEquals(Json.obj("count" -> 3), ask(CONTRIBUTOR_COUNT))

  @Test def readAll(): Unit = {
    // Unknown code 7 is dropped, and the answer is ordered by code rather than by request order.
    assertEquals(Seq(1, 5), codes(ask(CONTRIBUTOR_ALL_READ, """{"codes":[5,1,7]}""")))
    assertEquals(Seq(1, 2, 5), codes(ask(CONTRIBUTOR_ALL_READ)))
    // An empty list yields no contributors, not all of them.
    assertEquals(Nil, codes(ask(CONTRIBUTOR_ALL_READ, """{"codes":[]}""")))
  }

  @Test def create(): Unit = {
    // The sent code 1 is ignored; the new code is the highest one plus one, 5 + 1 = 6.
    assertEquals(Json.obj("insert" -> 1, "code" -> 6), ask(CONTRIBUTOR_CREATE, """{"code":1,"name":"New","cityCode":"75056"}"""))
    assertEquals(1, TestApp.count("select count(*) from intervenants where codeintervenant=6 and nom='New' and codecommune='75056'"))
    TestApp.sql("truncate intervenants")
    // On an empty table the first generated code is 1.
    assertEquals(Json.obj("insert" -> 1, "code" -> 1), ask(CONTRIBUTOR_CREATE))
  }

  @Test def update(): Unit = {
    // Fields left out of the body are cleared: Beta's siret '222' becomes null.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), ask(CONTRIBUTOR_UPDATE, """{"code":2,"name":"B","statut":"1"}"""))
    assertEquals(1, TestApp.count("select count(*) from intervenants where codeintervenant=2 and nom='B' and statut='1' and siret is null"))
    assertEquals(Json.obj("error" -> 400), ask(CONTRIBUTOR_UPDATE, """{"name":"B"}"""))
  }

  @Test def delete(): Unit = {
    // Deleting contributor 1 also removes its two links.
    assertEquals(Json.obj("delete" -> 1), ask(CONTRIBUTOR_DELETE, """{"code":1,"name":"Alpha"}"""))
    assertEquals(2, TestApp.count("select count(*) from intervenants"))
    assertEquals(0, linkCount(1))
  }

  @Test def countDelete(): Unit = assertEquals(Json.obj("count" -> 2), ask(CONTRIBUTOR_COUNT_DELETE, """{"id":2}"""))

  @Test def purge(): Unit = {
    // Only contributor 5 has no link, so exactly one row is purged.
    assertEquals(Json.obj("purge" -> 1), ask(CONTRIBUTOR_PURGE))
    assertEquals(0, TestApp.count("select count(*) from intervenants where codeintervenant=5"))
  }

  @Test def replace(): Unit = {
    // Contributor 2's two links move to 1, giving 2 + 2 = 4.
    assertEquals(Json.obj("update" -> 2), ask(CONTRIBUTOR_REPLACE, """{"id":2,"replaceId":1}"""))
    assertEquals(4, linkCount(1))
  }

  /**
   * Each station route reads its own link table, so each id maps back to the seeded contributor.
   */
  @Test def qualitometerContributors(): Unit = assertEquals(Seq(1), codes(ask(CONTRIBUTOR_QUALITOMETER_ALL_READ, """{"id":10}""")))

  @Test def piezometerContributors(): Unit = assertEquals(Seq(2), codes(ask(CONTRIBUTOR_PIEZOMETER_ALL_READ, """{"id":20}""")))

  @Test def pluviometerContributors(): Unit = assertEquals(Seq(2), codes(ask(CONTRIBUTOR_PLUVIOMETER_ALL_READ, """{"id":30}""")))

  @Test def hydrologicalContributors(): Unit = assertEquals(Seq(1), codes(ask(CONTRIBUTOR_HYDROLOGICAL_ALL_READ, """{"id":40}""")))

  /**
   * Label of the first element of an array answer.
   */
  private def label(route: String) = (ask(route) \ 0 \ "label").as[String]

  @Test def piezoTypes(): Unit = assertEquals("PZ", label(CONTRIBUTOR_PIEZO_TYPE_READ))

  @Test def pluvioTypes(): Unit = assertEquals("PL", label(CONTRIBUTOR_PLUVIO_TYPE_READ))

  @Test def statuts(): Unit = assertEquals("S", label(CONTRIBUTOR_STATUT_ALL_READ))

  @Test def domains(): Unit = assertEquals("D", label(CONTRIBUTOR_DOMAIN_ALL_READ))

  @Test def producers(): Unit = assertEquals(Seq(1), codes(ask(CONTRIBUTOR_PRODUCER_ALL_READ)))
}
