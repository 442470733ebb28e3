/*
 * Runs the shared referential tests on reseaux, with unquoted numeric codes and references in both
 * the piezo and qualito link tables. It also checks the next-code route.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Test

package units {
  class NetworkTest extends Jobs("reseaux", "codereseau", "libelle", "", Seq(NETWORK_ALL_READ, NETWORK_READ,
    NETWORK_COUNT, NETWORK_CREATE, NETWORK_UPDATE, NETWORK_DELETE, NETWORK_COUNT_DELETE, NETWORK_PURGE, NETWORK_REPLACE)) {
    def refs(c: Int) = Seq(s"insert into lien_piezo_reseaux values (1, $c)", s"insert into lien_qualito_reseaux values (1, $c)")
    def probe(c: Int) = TestApp.count(s"select count(*) from lien_qualito_reseaux where codereseau = $c")

    @Test def maxCode(): Unit = {
      // On an empty table the next code is 1; after data() resets and writes code 41, it is 41 + 1
      // = 42.
      data(); is(NETWORK_READ_MAX, "{}", """{"code":1}""")
      data(row(41)); is(NETWORK_READ_MAX, "{}", """{"code":42}""")
    }
  }
}
