/*
 * Tests the threshold routes on a seed written before every test. The seed holds three threshold
 * titles, of which 2 references 1, four parameter thresholds, piezometer 5 with bss code BSS5, and
 * piezometer thresholds for BSS5 and for BSS6, which has no piezometer.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class ThresholdTest {
  import TestApp.{ask, sql}

  @Before def data(): Unit = sql(
    "truncate analyses_seuils_titres, analyses_seuils, piezometres_seuils, piezometres",
    "insert into analyses_seuils_titres(code, libelle, codereference) values (1, 'Drinking', null), (2, 'Nitrates', '1'), (3, 'Other', null)",
    "insert into analyses_seuils(codeparametre, seuil1, typeseuil, typeliste) values ('1340', 50, 2, '0'), ('1301', 25, 1, '0'), ('1302', 9, 1, '1'), ('1303', 7, 3, '0')",
    "insert into piezometres(codepiezometre, codebss) values (5, 'BSS5')",
    "insert into piezometres_seuils(codeseuil, codebss, valeur) values (1, 'BSS5', 12.5), (2, 'BSS6', 3)")

  /**
   * Keeps each value as JSON text, so string codes keep their quotes, e.g. "\"1301\"".
   */
  private def codes(answer: JsValue, key: String) = answer.as[Seq[JsValue]].map(t => (t \ key).as[JsValue].toString)

  @Test def readsThresholds(): Unit = {
    assertEquals(Seq("1", "2", "3"), codes(ask(THRESHOLD_ALL_READ), "code").sorted)
    assertEquals("Nitrates", (ask(THRESHOLD_READ, Json.obj("id" -> 2)) \ "name").as[String])
    // Read takes an id; a body with only a code is refused with 400.
    assertEquals(Json.obj("error" -> 400), ask(THRESHOLD_READ, Json.obj("code" -> 2)))
  }

  @Test def updatesOnlyAKnownThreshold(): Unit = {
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), ask(THRESHOLD_UPDATE, Json.obj("code" -> 3, "name" -> "Renamed", "status" -> 2)))
    assertEquals(1, TestApp.count("select count(*) from analyses_seuils_titres where libelle = 'Renamed' and statut = 2"))
    // An unknown code is refused with 401 rather than inserted.
    assertEquals(Json.obj("error" -> 401), ask(THRESHOLD_UPDATE, Json.obj("code" -> 9, "name" -> "Unknown")))
  }

  @Test def qualityThresholdsOfABranchComeBeforeTheirChildren(): Unit =
    // 1301 (type 1) comes before 1340 (type 2); 1302 (list '1') and 1303 (type 3) are absent.
    assertEquals(Seq("\"1301\"", "\"1340\""), codes(ask(THRESHOLD_QUALITY_READ, Json.obj("id" -> 1)), "parameterCode"))

  @Test def piezometerThresholdsByThePiezometersCode(): Unit = {
    TestApp.stationServices
    assertEquals(Seq("\"BSS5\""), codes(ask(THRESHOLD_PIEZOMETER_READ, Json.obj("id" -> 5)), "bssCode"))
    // The full list includes BSS6's threshold even though no piezometer has that code.
    assertEquals(2, ask(THRESHOLD_PIEZOMETER_ALL_READ).as[Seq[JsValue]].size)
  }
}
