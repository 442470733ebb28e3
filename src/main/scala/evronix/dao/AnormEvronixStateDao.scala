/*
 * Anorm access to evronix_etats, where each row, keyed by an id the caller supplies, holds an
 * optional state for one evronix code.
 */
package evronix.dao

import javax.inject.Inject

import anorm.SqlParser.get
import anorm._
import fr.aquasys.daeau.referentials.evronix.model.EvronixState
import play.api.db.Database

class AnormEvronixStateDao @Inject()(implicit db: Database) extends EvronixStateDao {
  private val parser: RowParser[EvronixState] =
    // A null etat column maps to None; the pattern order follows the ~ chain.
    get[Int]("id") ~ get[String]("codeevronix") ~ get[Option[String]]("etat") map {
      case id ~ code ~ state => EvronixState(id, code, state)
    }

  override def getStates(code: String): Seq[EvronixState] = db.withConnection { implicit c =>
    // States come in ascending id order; an unknown code gives an empty sequence.
    SQL"select * from evronix_etats where codeevronix=$code order by id".as(parser.*)
  }

  /**
   * The id comes from the caller; the pair is that id and the inserted row count.
   */
  override def create(state: EvronixState): (Int, Int) = db.withConnection { implicit c =>
    (state.id, SQL"insert into evronix_etats(id, codeevronix, etat) values (${state.id}, ${state.code}, ${state.state})".executeUpdate())
  }

  override def update(state: EvronixState): Int = db.withConnection { implicit c =>
    // Both the code and the state are overwritten; 0 means no row had that id.
    SQL"update evronix_etats set codeevronix=${state.code}, etat=${state.state} where id=${state.id}".executeUpdate()
  }

  override def delete(id: Int): Int = db.withConnection { implicit c =>
    // Answers the rows removed, 0 when the id is absent.
    SQL"delete from evronix_etats where id=$id".executeUpdate()
  }
}
