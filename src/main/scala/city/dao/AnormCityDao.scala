/*
 * Reads and writes the communes table with Anorm over the injected Play Database, and keeps the
 * six tables in references consistent with it: delete clears their codecommune first,
 * getCountDelete counts their rows naming a code, purge combines the two, and replace moves their
 * rows from one code to another. Every query runs on a connection or transaction the method opens
 * itself; purge opens several by calling getCountDelete and delete once per code.
 */
package city.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.daeau.referentials.city.model.City
import play.api.db.Database

class AnormCityDao @Inject()(implicit database: Database) extends CityDao {
  /**
   * Maps a communes row to City; nom and departement may be null, code may not.
   */
  private val parser: RowParser[City] =
    SqlParser.get[String]("code") ~ SqlParser.get[Option[String]]("nom") ~ SqlParser.get[Option[String]]("departement") map {
      case code ~ name ~ departmentNumber => City(code, name, departmentNumber)
    }

  // Tables whose codecommune holds a city code
  private val references = Seq("qualitometres", "piezometres", "pluviometres", "stations_hydro", "contacts", "intervenants")

  override def get(code: String): Option[City] = database.withConnection { implicit connection =>
    SQL"select * from communes where code=$code".as(parser.singleOpt)
  }

  override def getAll(): Seq[City] = database.withConnection { implicit connection =>
    SQL"select * from communes".as(parser.*)
  }

  override def getCount(): Int = database.withConnection { implicit connection =>
    SQL"select count(code) from communes".as(scalar[Int].single)
  }

  override def getCedex(): Seq[Double] = database.withConnection { implicit connection =>
    SQL"select distinct codecedex from contacts where codecedex is not null".as(scalar[Double].*)
  }

  override def create(city: City): (Int, String) = database.withConnection { implicit connection =>
    (SQL"insert into communes(code, nom, departement) values (${city.code}, ${city.name}, ${city.departmentNumber})"
      .executeUpdate(), city.code)
  }

  override def update(city: City): Int = database.withConnection { implicit connection =>
    SQL"update communes set nom=${city.name}, departement=${city.departmentNumber} where code=${city.code}".executeUpdate()
  }

  override def delete(code: String): Int = database.withTransaction { implicit connection =>
    // #$table splices the table name as literal SQL from the fixed list, while $code stays a bound
    // parameter; clearing these references in the same transaction lets the commune row go even
    // when stations or contacts name it.
    references.foreach(table => SQL"update #$table set codecommune=null where codecommune=$code".executeUpdate())
    SQL"delete from communes where code=$code".executeUpdate()
  }

  override def getCountDelete(code: String): Int = database.withConnection { implicit connection =>
    references.map(table => SQL"select count(*) from #$table where codecommune=$code".as(scalar[Int].single)).sum
  }

  override def purge(): Int = {
    val codes = database.withConnection { implicit connection => SQL"select code from communes".as(str("code").*) }
    // Each unreferenced code is deleted on its own, so the sum counts communes removed; for codes
    // A, B and C with reference counts 0, 2 and 0, A and C are deleted and 2 is returned.
    codes.filter(getCountDelete(_) == 0).map(delete).sum
  }

  override def replace(code: String, newCode: String): Int = database.withTransaction { implicit connection =>
    references.map(table => SQL"update #$table set codecommune=$newCode where codecommune=$code".executeUpdate()).sum
  }
}
