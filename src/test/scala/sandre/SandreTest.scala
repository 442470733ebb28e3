/*
 * Tests the sandre code routes. The generic list answers every code ordered by field and then by
 * code, and leaves out null labels. The per-field route filters on the field it is given. Each
 * named list route answers only the rows of its own field.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.Json

class SandreTest {
  import TestApp.{ask, sql}

  @Test def readsSandreCodes(): Unit = {
    // Rows are inserted out of order, and A has no label.
    sql("truncate codes_sandre", "insert into codes_sandre values ('B', '2', 'two'), ('A', '1', null), ('B', '1', 'one')")
    assertEquals(Json.parse("""[{"field":"A","code":"1"},{"field":"B","code":"1","label":"one"},{"field":"B","code":"2","label":"two"}]"""),
      ask(REFERENCIAL_SANDRE_ALL_READ))
    assertEquals(Json.parse("""[{"field":"B","code":"1","label":"one"},{"field":"B","code":"2","label":"two"}]"""),
      ask(REFERENCIAL_SANDRE_CODE, Json.obj("field" -> "B")))
    // The per-field route without a field is refused with 400.
    assertEquals(Json.obj("error" -> 400), ask(REFERENCIAL_SANDRE_CODE))
  }

  @Test def eachListAnswersItsOwnField(): Unit = {
    val lists = Seq(STATUS_ALL_READ -> "STATUTS", QUALIFICATION_ALL_READ -> "QUALIFICATIONS", REMARK_ALL_READ -> "REMARQUES",
      ALTIMETRIC_SYSTEM_PRODUCTION_MODE_ALL_READ -> "MODES_OBTENTION_ALTITUDE", ALTIMETRIC_SYSTEM_NATURE_ALL_READ -> "NATURES_ALTITUDE",
      ALTIMETRIC_SYSTEM_ALTIMETRIC_SYSTEM_ALL_READ -> "SYSTEMES_ALTIMETRIQUES", LANDMARK_ALL_READ -> "REPERES",
      DEPARTMENT_ALL_READ -> "DEPARTEMENTS", STATION_QUALITOMETER_TYPE_ALL_READ -> "TYPES_QUALITOMETRES",
      STATION_PIEZOMETER_TYPE_ALL_READ -> "TYPES_PIEZOMETRES", AQUIFER_ALL_READ -> "AQUIFERES", STATE_ALL_READ -> "ETATS_STATIONS",
      QUALITOMETER_QUALITY_ALL_READ -> "QUALITES_QUALITOMETRES", FIELD_MODE_ALL_READ -> "MODES_GISEMENT",
      QUALITOMETER_REPRESENTIVENESS_ALL_READ -> "REPRESENTATIVITES", HER_ALL_READ -> "HER", STATION_TYPE_ALL_READ -> "TYPES_STATIONS")
    // The code column holds the route name itself, so each answer shows which insert it came from.
    sql("truncate codes_sandre" +: lists.map { case (route, field) => s"insert into codes_sandre values ('$field', '$route', 'label')" }: _*)
    lists.foreach { case (route, field) =>
      // The route name is the failure message; each list must return exactly its one row.
      assertEquals(route, Json.arr(Json.obj("field" -> field, "code" -> route, "label" -> "label")), ask(route))
    }
  }
}
