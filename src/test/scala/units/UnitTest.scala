/*
 * Checks the analysis-unit referential through Jobs with the analyses_unites table, its code and
 * nom columns and the nine unit routes; refs ties a unit code to a threshold row and an
 * analyses_bss1 row, and probe counts those analyses_bss1 rows.
 */
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import org.junit.Assert.assertEquals
import org.junit.Test

package units {
  class UnitTest extends Jobs("analyses_unites", "code", "nom", "\"", Seq(UNIT_ALL_READ, UNIT_READ,
    UNIT_COUNT, UNIT_CREATE, UNIT_UPDATE, UNIT_DELETE, UNIT_COUNT_DELETE, UNIT_PURGE, UNIT_REPLACE)) {
    def refs(c: Int) = Seq(s"insert into analyses_seuils(codeunite, seuil1, typeseuil) values ('$c', 1, 1)",
      s"insert into analyses_bss1(numanalyse, codeunite) values (1, '$c')")
    def probe(c: Int) = TestApp.count(s"select count(*) from analyses_bss1 where codeunite = '$c'")

    // each unit is used in one analyses table only, so one of them is used in a table before the last
    @Test def purgeKeepsUnitsOfEveryAnalysesTable(): Unit = {
      data(row(10), row(20), "insert into analyses_bss1(numanalyse, codeunite) values (1, '10')",
        "insert into analyses_bss2(numanalyse, codeunite) values (1, '20')")
      is(UNIT_PURGE, "{}", """{"purge":0}"""); assertEquals(2, rows("true"))
    }

    @Test def purgeChecksBlankCode(): Unit = {
      // refs(10) references unit 10, so only the empty-coded row is unused: purge removes one row
      // and one remains.
      data(row(10) +: "insert into analyses_unites(code, nom) values ('', 'blank')" +: refs(10): _*)
      is(UNIT_PURGE, "{}", """{"purge":1}"""); assertEquals(1, rows("true"))
    }
  }
}
