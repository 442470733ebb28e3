/*
 * Reads the entites_hydrographiques table with Anorm, mapping its code and nom columns to
 * HydrographicEntity.
 */
package hydrographicEntity.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import hydrographicEntity.model.HydrographicEntity
import play.api.db.Database

class AnormHydrographicEntityDao @Inject()(implicit database: Database) extends HydrographicEntityDao {
  private val parser: RowParser[HydrographicEntity] =
    // A null nom becomes None; any other column that select * brings back is ignored.
    SqlParser.get[String]("code") ~ SqlParser.get[Option[String]]("nom") map { case code ~ name => HydrographicEntity(code, name) }

  override def get(code: String): Option[HydrographicEntity] = database.withConnection { implicit connection =>
    // singleOpt gives None for no match and fails if the code matches several rows.
    SQL"select * from entites_hydrographiques where code=$code".as(parser.singleOpt)
  }

  override def getAll(): Seq[HydrographicEntity] = database.withConnection { implicit connection =>
    // No order by is given, so rows come in whatever order the database returns.
    SQL"select * from entites_hydrographiques".as(parser.*)
  }
}
