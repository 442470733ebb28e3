/*
 * Tests the taxon routes: reading all taxons, one taxon, an unknown code and a body without a
 * code.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsNull, Json}

class TaxonTest {
  import TestApp.{ask, sql}

  /**
   * Inserted out of code order; taxon 1 has no common name.
   */
  @Before def data(): Unit = sql("truncate taxons", "insert into taxons values ('2', 'Trout', 'Salmo trutta'), ('1', null, 'Esox lucius')")

  @Test def readsAllTaxons(): Unit = assertEquals(Json.parse(
    """[{"code":"1","latinName":"Esox lucius"},{"code":"2","name":"Trout","latinName":"Salmo trutta"}]"""), ask(TAXON_ALL_READ))

  @Test def readsOneTaxon(): Unit = {
    assertEquals(Json.obj("code" -> "2", "name" -> "Trout", "latinName" -> "Salmo trutta"), ask(TAXON_READ, Json.obj("code" -> "2")))
    assertEquals(JsNull, ask(TAXON_READ, Json.obj("code" -> "9")))
    assertEquals(Json.obj("error" -> 400), ask(TAXON_READ))
  }
}
