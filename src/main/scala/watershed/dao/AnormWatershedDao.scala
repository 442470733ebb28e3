/*
 * Reads and writes watershed rows of the bassins_versants table through Anorm SQL, and keeps the
 * watershed code references in piezometres, stations_hydro and qualitometres in step with them.
 * Each public method opens its own connection or transaction from the injected Database. Deletion
 * goes through deleteWatershed, which clears every reference column before removing the row. purge
 * uses exists to pick the codes that no table refers to, then deletes them one by one.
 * getCountDelete and replace work on the same seven reference columns that deletion clears.
 */
package watershed.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.Database
import util.AbstractDao
import watershed.model.Watershed

class AnormWatershedDao @Inject()(implicit database: Database, logUtil : LogUtil) extends WatershedDao {

  override def get(id: Double): Option[Watershed] = {
    database.withConnection { implicit connection =>
      // singleOpt gives None when no codebv matches, and raises an error if more than one row
      // matches.
      SQL"select * from bassins_versants where codebv=$id".as(Watershed.parser.singleOpt)
    }
  }

  override def getAll(): Seq[Watershed] = {
    database.withConnection { implicit connection =>
      SQL"select * from bassins_versants".as(Watershed.parser.*)
    }
  }

  override def getCount(): Int = {
    database.withConnection { implicit connection =>
      // count(codebv) skips rows whose codebv is null.
      SQL"select count(codebv) from bassins_versants".as(scalar[Int].single)
    }
  }

  override def update(watershed: Watershed): Int = {
    database.withConnection { implicit connection =>
         // Returns the number of rows changed, so 0 means no row had this id; the id only finds
         // the row and is never rewritten.
         SQL"""update bassins_versants set
            code = ${watershed.code},
            nom = ${watershed.name},
            superficie = ${watershed.area},
            commentaire = ${watershed.comment},
            parent = ${watershed.parent}
            where codebv = ${watershed.id}""".executeUpdate()
    }
  }

  override def create(watershed : Watershed): Option[Long] = {
    database.withTransaction { implicit connection =>
      // The new id is the highest codebv plus one, with coalesce giving 0 on an empty table: max
      // 41 gives 42, and no rows gives 1. The table lock keeps concurrent creations from reading
      // the same maximum.
      SQL"lock table bassins_versants in exclusive mode".execute()
      val id : Double = SQL"select coalesce(max(codebv),0) from bassins_versants".as(double("coalesce").single) + 1

      AbstractDao.insert("bassins_versants", List("codebv", "code", "nom", "superficie", "commentaire", "parent"))
        .on(
          'codebv -> id,
          'code -> watershed.code,
          'nom -> watershed.name,
          'superficie -> watershed.area,
          'commentaire -> watershed.comment,
          'parent -> watershed.parent).execute()
      // The id is a Double, so toLong drops any fraction; a failed insert raises an error rather
      // than giving None.
      Some(id.toLong)
    }
  }

  override def delete(code: Double): Int = {
    database.withTransaction { implicit c =>
      deleteWatershed(code)
    }
  }

  /**
   * Adds seven separate counts, so a row that names the code in two columns is counted twice: a
   * hydro station whose codebassinversant and codebassinversant2 are both 5 adds 2 for code 5.
   */
  override def getCountDelete(code: Double): Int = {
    database.withTransaction { implicit c =>
      var result : Int = 0
      result += SQL"SELECT count(codepiezometre) FROM piezometres WHERE codebassinversant = $code".as(scalar[Int].single)
      result += SQL"SELECT count(codebassinversant) FROM stations_hydro WHERE codebassinversant = $code".as(scalar[Int].single)
      result += SQL"SELECT count(codebassinversant2) FROM stations_hydro WHERE codebassinversant2 = $code".as(scalar[Int].single)
      result += SQL"SELECT count(codequalitometre) FROM qualitometres WHERE codebassinversant = $code".as(scalar[Int].single)
      result += SQL"SELECT count(codequalitometre) FROM qualitometres WHERE codebassinversant2 = $code".as(scalar[Int].single)
      result += SQL"SELECT count(codequalitometre) FROM qualitometres WHERE codebassinversant3 = $code".as(scalar[Int].single)
      result += SQL"SELECT count(codequalitometre) FROM qualitometres WHERE codebassinversant4 = $code".as(scalar[Int].single)
      result
    }
  }

  /**
   * References are cleared first so that no piezometer, station or qualitometre row is left naming
   * the removed code. The result is only the row count of the final DELETE, which is 0 when no
   * watershed had that code.
   */
  private def deleteWatershed(code: Double): Int = {
    database.withTransaction { implicit c =>
      SQL"UPDATE piezometres set codebassinversant=null WHERE codebassinversant = $code".executeUpdate()
      SQL"UPDATE stations_hydro set codebassinversant=null WHERE codebassinversant = $code".executeUpdate()
      SQL"UPDATE stations_hydro set codebassinversant2=null WHERE codebassinversant2 = $code".executeUpdate()
      SQL"UPDATE qualitometres set codebassinversant=null WHERE codebassinversant = $code".executeUpdate()
      SQL"UPDATE qualitometres set codebassinversant2=null WHERE codebassinversant2 = $code".executeUpdate()
      SQL"UPDATE qualitometres set codebassinversant3=null WHERE codebassinversant3 = $code".executeUpdate()
      SQL"UPDATE qualitometres set codebassinversant4=null WHERE codebassinversant4 = $code".executeUpdate()
      SQL"DELETE FROM bassins_versants WHERE codebv = $code".executeUpdate()
    }
  }

  override def purge(): Int = {
    database.withTransaction { implicit c =>
      // The method returns the number of codes chosen for deletion, not the number of rows
      // removed; an empty table gives 0.
      val listOfCodes = SQL"SELECT Distinct codebv FROM bassins_versants".as(double("codebv").*)
      logUtil.info("Found " + listOfCodes.size + " bassins_versants")
      val listOfFinaleCodes = listOfCodes.filter(code => !exists(code))
      logUtil.info("Found "  + listOfFinaleCodes.size + " watersheds to delete")
      // Each code goes through delete, so its references are cleared before its row is removed.
      listOfFinaleCodes.foreach(delete)
      listOfFinaleCodes.size
    }
  }

  /**
   * Checks the three tables in turn and skips the later queries once a count is nonzero; a missing
   * count row is read as 0.
   */
  private def exists(code: Double): Boolean = {
    database.withTransaction { implicit c =>
      var total = SQL"""select count(codepiezometre) from piezometres where codebassinversant=$code"""
        .as(scalar[Int].singleOpt).getOrElse(0)

      if(total == 0)
        total = SQL"""select count(*) from stations_hydro where codebassinversant=$code or codebassinversant2=$code"""
          .as(scalar[Int].singleOpt).getOrElse(0)

      if(total == 0)
        total = SQL"""select count(codequalitometre) from qualitometres where codebassinversant=$code or codebassinversant2=$code or codebassinversant3=$code or codebassinversant4=$code"""
          .as(scalar[Int].singleOpt).getOrElse(0)

      total > 0
    }
  }

  /**
   * Only the reference columns are rewritten; the bassins_versants rows for code and newCode stay
   * as they are. The result adds up the rows changed in each column, so a qualitometre that holds
   * code in two columns adds 2.
   */
  override def replace(code: Double, newCode: Double): Int = {
    database.withTransaction { implicit c =>
      var result : Int = 0
      result += SQL"UPDATE piezometres set codebassinversant=$newCode WHERE codebassinversant = $code".executeUpdate()
      result += SQL"UPDATE stations_hydro set codebassinversant=$newCode WHERE codebassinversant = $code".executeUpdate()
      result += SQL"UPDATE stations_hydro set codebassinversant2=$newCode WHERE codebassinversant2 = $code".executeUpdate()
      result += SQL"UPDATE qualitometres set codebassinversant=$newCode WHERE codebassinversant = $code".executeUpdate()
      result += SQL"UPDATE qualitometres set codebassinversant2=$newCode WHERE codebassinversant2 = $code".executeUpdate()
      result += SQL"UPDATE qualitometres set codebassinversant3=$newCode WHERE codebassinversant3 = $code".executeUpdate()
      result += SQL"UPDATE qualitometres set codebassinversant4=$newCode WHERE codebassinversant4 = $code".executeUpdate()
      result
    }
  }
}
