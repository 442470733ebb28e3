/*
 * Runs the shared referential tests on the methodes table. A code is referenced by a sample and by
 * an analyses_bss1 row, and probe checks only the analyses row.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.Test

package units {
  class MethodTest extends Jobs("methodes", "code", "nom", "\"", Seq(METHOD_ALL_READ, METHOD_READ,
    METHOD_COUNT, METHOD_CREATE, METHOD_UPDATE, METHOD_DELETE, METHOD_COUNT_DELETE, METHOD_PURGE, METHOD_REPLACE)) {
    def refs(c: Int) = Seq(s"insert into prelevements(numprelevement, codemethodefractionprincipal) values (1, '$c')",
      s"insert into analyses_bss1(numanalyse, codemethode) values (1, '$c')")
    def probe(c: Int) = TestApp.count(s"select count(*) from analyses_bss1 where codemethode = '$c'")

    @Test def purgeChecksBlankCode(): Unit = {
      // Besides the referenced method 10, a blank-code method is seeded; the purge removes one of
      // the two and leaves one row.
      data(row(10) +: "insert into methodes(code, nom) values ('', 'blank')" +: refs(10): _*)
      is(METHOD_PURGE, "{}", """{"purge":1}"""); assertEquals(1, rows("true"))
    }
  }
}
