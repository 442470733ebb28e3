/*
 * Checks the analysis-support referential over its RPC routes: Jobs receives the analyses_supports
 * table, its code and nom columns and the nine support routes. refs gives SQL that ties a support
 * code to a sample, an operation point and an analyses_bss1 row, and probe counts those
 * analyses_bss1 rows.
 */
import fr.aquasys.rabbitmq.api.RoutingStore
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting._
import fr.aquasys.rabbitmq.api.constant.SSERouting
import org.junit.Assert.assertEquals
import org.junit.Test

package units {
  class SupportTest extends Jobs("analyses_supports", "code", "nom", "\"", Seq(SUPPORT_ALL_READ, SUPPORT_READ,
    SUPPORT_COUNT, SUPPORT_CREATE, SUPPORT_UPDATE, SUPPORT_DELETE, SUPPORT_COUNT_DELETE, SUPPORT_PURGE, SUPPORT_REPLACE)) {
    def refs(c: Int) = Seq(s"insert into prelevements(numprelevement, codesupportprincipal) values (1, '$c')",
      s"update qualitometres_points_operations set supportbiologique = $c where codequalitometre = 1",
      s"insert into analyses_bss1(numanalyse, codesupport) values (1, '$c')")
    def probe(c: Int) = TestApp.count(s"select count(*) from analyses_bss1 where codesupport = '$c'")

    @Test def synchronise(): Unit = {
      // Support 10 exists and Sandre codes 10 and 20 sit under SUPPORTS, so the sync updates one
      // and inserts one, while code 30 of field X is ignored.
      data(row(10), "insert into codes_sandre values ('SUPPORTS', '10', 'Eau'), ('SUPPORTS', '20', 'Sol'), ('X', '30', 'Y')")
      val channel = RoutingStore.connection.createChannel()
      // The queue is bound before the request, since a direct exchange drops messages that no
      // queue is bound for.
      val queue = channel.queueDeclare().getQueue
      channel.queueBind(queue, RoutingStore.RPC_EXCHANGE, SSERouting.REFERENCIAL_SUPPORT_SYNCHRONISE_LOADING)
      is(REFERENTIAL_SYNCHRONISE_SUPPORT, """{"field":"SUPPORTS","user":"u"}""", """{"insert":1,"update":1}""")
      assertEquals((2, 0), (rows("nom in ('Eau', 'Sol')"), rows("code = '30'")))
      // Loading messages may come after the reply, so this waits up to 50 times 100 ms for two.
      for (_ <- 1 to 50 if channel.messageCount(queue) < 2) Thread.sleep(100)
      assertEquals(2, channel.messageCount(queue)); channel.close()
      is(REFERENTIAL_SYNCHRONISE_SUPPORT, """{"field":"SUPPORTS"}""", """{"error":400}""")
    }

    @Test def purgeChecksBlankCode(): Unit = {
      data(row(10) +: "insert into analyses_supports(code, nom) values ('', 'blank')" +: refs(10): _*)
      is(SUPPORT_PURGE, "{}", """{"purge":1}"""); assertEquals(1, rows("true"))
    }
  }
}
