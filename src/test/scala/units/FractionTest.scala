/*
 * Runs the shared referential tests against analyses_fractions with quoted string codes. Each
 * reference is one analyses row per bss table, so count-delete expects 2, and probe checks only
 * analyses_bss2.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._

package units {
  class FractionTest extends Jobs("analyses_fractions", "code", "nom", "\"", Seq(FRACTION_ALL_READ, FRACTION_READ,
    FRACTION_COUNT, FRACTION_CREATE, FRACTION_UPDATE, FRACTION_DELETE, FRACTION_COUNT_DELETE, FRACTION_PURGE, FRACTION_REPLACE)) {
    def refs(c: Int) = (1 to 2).map(n => s"insert into analyses_bss$n(numanalyse, codefraction) values (1, '$c')")
    def probe(c: Int) = TestApp.count(s"select count(*) from analyses_bss2 where codefraction = '$c'")
  }
}
