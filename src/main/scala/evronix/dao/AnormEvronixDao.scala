/*
 * Anorm access to the evronix table: rows are read, counted, inserted and updated, and the links
 * that three station tables hold to them are handled too. delete and replace each run their
 * statements in one transaction, so those statements succeed or fail together. purge first uses
 * getCountDelete to pick the codes with no station left. It then calls delete once per picked
 * code.
 */
package evronix.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import evronix.model.{Evronix, EvronixInput}
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.Database

/**
 * Stations point to an evronix through codeevronix in qualitometres, piezometres and stations_hydro.
 */
class AnormEvronixDao @Inject()(implicit db: Database, logUtil: LogUtil) extends EvronixDao {
  override def getAll(): Seq[Evronix] = db.withConnection { implicit c =>
    SQL"select * from evronix".as(Evronix.parser.*)
  }

  override def get(code: String): Option[Evronix] = db.withConnection { implicit c =>
    // singleOpt gives None when no row has the code and fails if several rows match it.
    SQL"select * from evronix where code=$code".as(Evronix.parser.singleOpt)
  }

  override def getCount(): Int = db.withConnection { implicit c =>
    // A count query always returns exactly one row, which is what single requires.
    SQL"select count(code) from evronix".as(scalar[Int].single)
  }

  /**
   * The pair echoes the input code beside the inserted row count, 1 on success; a failing insert
   * throws from executeUpdate rather than returning 0.
   */
  override def create(evronix: EvronixInput): (String, Int) = db.withConnection { implicit c =>
    val result = SQL"""insert into evronix(code, nom, commentaire)
                values (${evronix.code}, ${evronix.name}, ${evronix.comment})""".executeUpdate()
    (evronix.code, result)
  }

  override def update(evronix: Evronix): Int = db.withConnection { implicit c =>
    // Only nom and commentaire change, the code being the key; a None field writes SQL null, and 0
    // comes back when no row has the code.
    SQL"""update evronix set nom = ${evronix.name}, commentaire = ${evronix.comment}
          where code = ${evronix.code}""".executeUpdate()
  }

  /**
   * Station references are set to null before the delete; the count is the deleted evronix rows.
   */
  override def delete(code: String): Int = db.withTransaction { implicit c =>
    SQL"update qualitometres set codeevronix=null where codeevronix = $code".executeUpdate()
    SQL"update piezometres set codeevronix=null where codeevronix = $code".executeUpdate()
    SQL"update stations_hydro set codeevronix=null where codeevronix = $code".executeUpdate()
    // Being the last expression, this count is the block's result, so the three update counts
    // above are dropped.
    SQL"delete from evronix where code = $code".executeUpdate()
  }

  override def getCountDelete(code: String): Int = db.withConnection { implicit c =>
    // Sums the rows in all three station tables still pointing at the code: for example 2
    // qualitometres, 0 piezometres and 1 hydrometric station give 3.
    SQL"select count(codequalitometre) from qualitometres where codeevronix = $code".as(scalar[Int].single) +
      SQL"select count(codepiezometre) from piezometres where codeevronix = $code".as(scalar[Int].single) +
      SQL"select count(codestation) from stations_hydro where codeevronix = $code".as(scalar[Int].single)
  }

  /**
   * Deletes the evronix that no station references and answers how many.
   */
  override def purge(): Int = db.withConnection { implicit c =>
    // Each code costs three count queries, and each delete opens its own transaction, so codes
    // deleted earlier stay deleted if a later delete throws.
    val codes = SQL"select code from evronix".as(str("code").*).filter(getCountDelete(_) == 0)
    logUtil.info("Found " + codes.size + " evronix to delete")
    codes.foreach(delete)
    codes.size
  }

  /**
   * Moves the station references to newCode; the evronix row itself is not changed.
   */
  override def replace(code: String, newCode: String): Int = db.withTransaction { implicit c =>
    SQL"update qualitometres set codeevronix=$newCode where codeevronix = $code".executeUpdate() +
      SQL"update piezometres set codeevronix=$newCode where codeevronix = $code".executeUpdate() +
      SQL"update stations_hydro set codeevronix=$newCode where codeevronix = $code".executeUpdate()
  }
}
