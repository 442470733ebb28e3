/*
 * Reads the codes_sandre table through Anorm and maps each row with ReferentialSandreCode.parser.
 * Each call borrows a connection for its one query.
 */
package sandre.dao

import javax.inject.Inject

import anorm._
import play.api.db.Database
import sandre.model.ReferentialSandreCode

class AnormSandreDao @Inject()(implicit db: Database) extends SandreDao {
  override def getAll(): Seq[ReferentialSandreCode] = db.withConnection { implicit c =>
    SQL"select * from codes_sandre order by champ, code".as(ReferentialSandreCode.parser.*)
  }

  override def getByField(field: String): Seq[ReferentialSandreCode] = db.withConnection { implicit c =>
    // The interpolated $field is bound as a statement parameter, not pasted into the SQL text. An
    // unknown field gives an empty list.
    SQL"select * from codes_sandre where champ = $field order by code".as(ReferentialSandreCode.parser.*)
  }
}
