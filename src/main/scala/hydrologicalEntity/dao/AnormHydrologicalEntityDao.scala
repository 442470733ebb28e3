/*
 * Anorm access to entites_hydrologiques, whose rows stations_hydro refers to through
 * codeentitehydrologique. Reads and counts are plain queries. delete runs in one transaction that
 * clears the station links before removing the row. purge and replace each act on those links with
 * a single statement.
 */
package hydrologicalEntity.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import hydrologicalEntity.model.HydrologicalEntity
import play.api.db.Database

class AnormHydrologicalEntityDao @Inject()(implicit database: Database) extends HydrologicalEntityDao {
  private val parser: RowParser[HydrologicalEntity] =
    // The six columns after code are nullable and become None; the pattern below must keep the
    // order of this ~ chain.
    SqlParser.get[String]("code") ~ SqlParser.get[Option[String]]("nom") ~ SqlParser.get[Option[String]]("nature") ~ SqlParser.get[Option[String]]("etat") ~
      SqlParser.get[Option[String]]("statut") ~ SqlParser.get[Option[String]]("structure") ~ SqlParser.get[Option[String]]("type") map {
      case code ~ name ~ nature ~ state ~ status ~ structure ~ entityType =>
        HydrologicalEntity(code, name, nature, state, status, structure, entityType)
    }

  override def get(code: String): Option[HydrologicalEntity] = database.withConnection { implicit connection =>
    // singleOpt gives None for no match and fails if several rows share the code.
    SQL"select * from entites_hydrologiques where code=$code".as(parser.singleOpt)
  }

  override def getAll(): Seq[HydrologicalEntity] = database.withConnection { implicit connection =>
    SQL"select * from entites_hydrologiques".as(parser.*)
  }

  override def getCount(): Int = database.withConnection { implicit connection =>
    // Always one row, as single requires.
    SQL"select count(code) from entites_hydrologiques".as(scalar[Int].single)
  }

  override def create(entity: HydrologicalEntity): (Int, String) = database.withConnection { implicit connection =>
    (SQL"""insert into entites_hydrologiques(code, nom, nature, etat, statut, structure, type)
          values (${entity.code}, ${entity.name}, ${entity.nature}, ${entity.state}, ${entity.status},
          ${entity.structure}, ${entity.entityType})""".executeUpdate(), entity.code)
  }

  override def update(entity: HydrologicalEntity): Int = database.withConnection { implicit connection =>
    // Every column but code is overwritten, so a None field sets its column to null.
    SQL"""update entites_hydrologiques set nom=${entity.name}, nature=${entity.nature}, etat=${entity.state},
          statut=${entity.status}, structure=${entity.structure}, type=${entity.entityType}
          where code=${entity.code}""".executeUpdate()
  }

  override def delete(code: String): Int = database.withTransaction { implicit connection =>
    // Only the delete's count is returned, the cleared links are not counted, and a failure rolls
    // both statements back.
    SQL"update stations_hydro set codeentitehydrologique=null where codeentitehydrologique=$code".executeUpdate()
    SQL"delete from entites_hydrologiques where code=$code".executeUpdate()
  }

  override def getCountDelete(code: String): Int = database.withConnection { implicit connection =>
    // Only stations_hydro is checked: two stations pointing at the code give 2.
    SQL"select count(codestation) from stations_hydro where codeentitehydrologique=$code".as(scalar[Int].single)
  }

  override def purge(): Int = database.withConnection { implicit connection =>
    // The is not null filter matters: with not in, a single null in the subquery would make the
    // test unknown for every row, so nothing would be deleted.
    SQL"""delete from entites_hydrologiques where code not in
          (select codeentitehydrologique from stations_hydro where codeentitehydrologique is not null)""".executeUpdate()
  }

  override def replace(code: String, newCode: String): Int = database.withConnection { implicit connection =>
    // A single statement; the entites_hydrologiques rows themselves stay unchanged.
    SQL"update stations_hydro set codeentitehydrologique=$newCode where codeentitehydrologique=$code".executeUpdate()
  }
}
