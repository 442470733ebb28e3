import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.Json

// in a block, so that the test helper of the empty package stays in sight
package units {
  /**
   * The jobs every referential of this set answers, run by each *Test below on its own table.
   * `q` quotes a code in JSON; `refs(c)` writes the references to code c that getCountDelete counts
   * and replace moves, `probe(c)` counts those of one table.
   */
  abstract class Jobs(table: String, key: String, name: String, q: String, routes: Seq[String]) {
    val Seq(all, read, count, create, update, delete, countDelete, purge, replace) = routes
    def refs(c: Int): Seq[String]
    def probe(c: Int): Int

    // qualitometers bss1 and bss2, each with an operation and a non-empty analyses table
    def data(sql: String*): Unit = TestApp.sql(Seq("truncate analyses_supports, analyses_fractions, methodes, " +
      "analyses_unites, reseaux, prelevements, qualitometres, qualitometres_points_operations, analyses_seuils, " +
      "lien_piezo_reseaux, lien_qualito_reseaux, utilisateurs_habilitations, codes_sandre, analyses_parametres, " +
      "analyses_parametres_selections, courbes_references_qualito, courbes_references_qualito_param, " +
      "qualitometres_operations_resultats, qualitometres_points_operations_env, qualitometres_superpositions",
      "insert into qualitometres(codequalitometre, codebss) values (1, 'bss1'), (2, 'bss2')",
      "insert into qualitometres_points_operations(codequalitometre) values (1), (2)") ++
      (1 to 2).flatMap(n => Seq(s"drop table if exists analyses_bss$n", s"create table analyses_bss$n (numanalyse " +
        "double precision, codesupport text, codeunite text, codefraction text, codemethode text, " +
        "codemethodefraction text, methodeextraction text, codeparametre text)",
        s"insert into analyses_bss$n(numanalyse) values (0)")) ++ sql: _*)

    def row(c: Int) = s"insert into $table($key, $name) values ('$c', 'N$c')"
    def code(c: Int) = s""""code":$q$c$q"""
    def js(c: Int) = s"""{${code(c)},"name":"N$c"}"""
    def rows(where: String): Int = TestApp.count(s"select count(*) from $table where $where")
    def is(route: String, body: String, answer: String): Unit =
      assertEquals(Json.parse(answer), TestApp.ask(route, Json.parse(body)))

    @Test def list(): Unit = { data(row(10)); is(all, "{}", s"[${js(10)}]") }

    @Test def get(): Unit = { data(row(10)); is(read, js(10), js(10)); is(read, js(20), "null") }

    @Test def getCount(): Unit = { data(row(10), row(20)); is(count, "{}", """{"count":2}""") }

    @Test def creates(): Unit = {
      data(); is(create, js(10), s"""{"insert":1,${code(10)}}"""); assertEquals(1, rows(s"$name = 'N10'"))
    }

    @Test def updates(): Unit = {
      data(row(10)); is(update, js(10).replace("N10", "M"), """{"update":1,"insert":0}"""); assertEquals(1, rows(s"$name = 'M'"))
    }

    @Test def deletes(): Unit = {
      data(row(10), row(20)); is(delete, js(10), """{"delete":1}"""); assertEquals(0, rows(s"$key = '10'"))
    }

    @Test def countsReferences(): Unit = { data(row(10) +: refs(10): _*); is(countDelete, js(10), s"""{"count":${refs(10).size}}""") }

    @Test def purges(): Unit = {
      data(row(10) +: row(20) +: refs(10): _*); is(purge, "{}", """{"purge":1}"""); assertEquals((1, 0), (rows(s"$key = '10'"), rows(s"$key = '20'")))
    }

    @Test def replaces(): Unit = {
      data(refs(10): _*); is(replace, s"""{${code(10)},"replaceCode":${q}20$q}""", s"""{"update":${refs(10).size}}""")
      assertEquals((0, 1), (probe(10), probe(20)))
    }

    @Test def missingOrMistypedKey(): Unit = {
      data(); Seq(read, create, update, delete, countDelete, replace).foreach(is(_, """{"code":true}""", """{"error":400}"""))
    }
  }
}
