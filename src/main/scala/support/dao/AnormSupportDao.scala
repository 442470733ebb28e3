package support.dao

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.Database
import support.model._
import anorm._
import anorm.SqlParser.scalar
import util.DateUtil

import scala.util.{Failure, Success, Try}

/**
  * Implementation of the support data access object using Anorm
  * @param db JDBC connection to the database
  */
class AnormSupportDao @Inject()(implicit db : Database, logUtil: LogUtil) extends SupportDao {

  /**
    * Get all supports
    *
    * @return Sequence of all supports in database
    */
  override def getAll() : Seq[Support] = db.withConnection{ implicit c =>
    SQL"select * from analyses_supports".as(Support.parser *)
  }

  /**
    * Get a specific support
    *
    * @param code Code of the support
    * @return The support if a support with the given code is found, else None
    */
  override def get(code: String) : Option[Support] = db.withConnection{ implicit c =>
    SQL"select * from analyses_supports where code=$code".as(Support.parser singleOpt)
  }

  /**
    * Insert a new support in database
    *
    * @param support Support to create
    * @return The code of the support
    */
  override def insert(support: Support) : String = {
    db.withConnection{ implicit c =>
      SQL"""insert into analyses_supports(code,nom,statut,datecreation,datemodification,auteur,commentaires,nominternational)
                 values(${support.code},${support.name},${support.status},${support.creationDate.map(_.toDate)},${DateUtil.getDate(support.updateDate)},${support.author},${support.comment},${support.internationalName})""".execute()
      support.code
    }
  }

  /**
   * Returns the code together with the insert's affected-row count, which is 1 when the row is
   * created.
   */
  override def create(support: SupportInput) : (String, Int) = db.withConnection { implicit c =>
    val result: Int = SQL"""INSERT INTO analyses_supports(code,
                   nom,
                   statut,
                   datecreation,
                   datemodification,
                   auteur,
                   commentaires,
                   nominternational)
                VALUES (
                ${support.code},
                ${support.name},
                ${support.status},
                ${DateUtil.getDate(support.creationDate)},
                ${DateUtil.getDate(support.updateDate)},
                ${support.author},
                ${support.comment},
                ${support.internationalName}
                )""".executeUpdate()
    (support.code, result)
  }

  /**
    * Update a support in database
    *
    * @param support New value of the support
    * @return Number of lines updated in database (0 or 1)
    */
  override def update(support: Support) : Int = db.withConnection{ implicit c =>
    // The code is the key and is never changed. An unknown code updates 0 rows.
    SQL"""update analyses_supports set
                 nom=${support.name},
                 statut=${support.status},
                 datecreation=${support.creationDate.map(_.toDate)},
                 datemodification=${DateUtil.getDate(support.updateDate)},
                 auteur=${support.author},
                 commentaires=${support.comment},
                 nominternational=${support.internationalName}
                  where code=${support.code}""".executeUpdate()
  }

  /**
    * Get the number of support in database
    *
    * @return the number of support
    */
  override def getCount(): Int = db.withConnection{ implicit c =>
    // count(code) skips rows whose code is null.
    SQL"select count(code) from analyses_supports".as(scalar[Int].single)
  }

  /**
    * Delete a specific support
    *
    * @param code Code of the support to delete
    * @return Number of supports deleted in database (0 or 1)
    */
  override def delete(code: String) : Int = {
    db.withTransaction { implicit c =>
      deleteSupport(code)
    }
  }

  /**
   * Returns the total number of references to the support across samples, point operations and
   * each station's analyses table. A result of 0 means nothing points to it.
   */
  override def getCountDelete(code: String) : Int = {
    //prélèvements, analyse et qualito, puis delete
    db.withTransaction { implicit c =>
      var result = 0
      result += SQL"SELECT count(numprelevement) FROM prelevements WHERE codesupportprincipal=$code".as(scalar[Int].single)

      // The code must parse as a number, since supportbiologique is compared as a Double. A
      // non-numeric code throws NumberFormatException and ends the whole method.
      result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE supportbiologique=${code.toDouble}".as(scalar[Int].single)

      // Only stations that have point operations are searched for an analyses_<codebss> table.
      val qualitometers: Seq[String] = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(SqlParser.str("codebss") *)
      for (qualitometer <- qualitometers) {
        val save = c.setSavepoint()

        // Test if table exists
        Try(SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)) match {
            case Success(_) =>
              c.releaseSavepoint(save)
              result += SQL"SELECT count(numanalyse) FROM analyses_#$qualitometer WHERE codesupport=$code".as(scalar[Int].single)
            case Failure(err) =>
              logUtil.error(err.getMessage())
              c.rollback(save)
        }

      }
      result
    }
  }

  private def deleteSupport(code: String) : Int  = {
    db.withTransaction { implicit c =>
      SQL"DELETE FROM analyses_supports WHERE code = $code".executeUpdate()
    }
  }

  override def purge() : Int = {
    //prélèvements, analyse et qualito, puis delete
    db.withTransaction { implicit c =>
      val listOfCodes = SQL"SELECT Distinct code FROM analyses_supports".as(SqlParser.str("code").?.*).flatten
      logUtil.info("Found " + listOfCodes.size + " supports")

      val qualitometers: Seq[String] = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(SqlParser.str("codebss") *)
      // Keeps only the codes that no sample, point operation or analysis refers to.
      val listOfFinaleCodes = listOfCodes.filter(!exists(_, qualitometers))
      logUtil.info("Found " + listOfFinaleCodes.size + " supports to delete")
      listOfFinaleCodes.foreach( delete(_) )

      // Rows with a blank or null code are removed as well, but those removed here are not counted
      // in the returned size.
      SQL"DELETE FROM analyses_supports WHERE code = '' or code is null".executeUpdate()

      listOfFinaleCodes.size
    }
  }

  // Returns true if this code is used
  private def exists(code: String, qualitometers: Seq[String]) : Boolean  = {
    db.withTransaction { implicit c =>
      // Each later source is queried only while the total is still 0, so the check stops at the
      // first table that uses the code.
      var total: Int = SQL"select count(numprelevement) from prelevements where codesupportprincipal=$code".as(scalar[Int].singleOpt).getOrElse(0)

      // A code that is not a number matches no row of this numeric column.
      if (total == 0) {
        total = SQL"select count(codequalitometre) from qualitometres_points_operations where supportbiologique=${Try(code.toDouble).toOption}".as(scalar[Int].singleOpt).getOrElse(0)
      }

      if (total == 0) {
        for (qualitometer <- qualitometers) {
          val save = c.setSavepoint()

          // Test if table exists
          Try(SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)) match {
            case Success(_) =>
              c.releaseSavepoint(save)
              total += SQL"select count(numanalyse) from analyses_#$qualitometer where codesupport=$code".as(scalar[Int].singleOpt).getOrElse(0)
            case Failure(err) =>
              logUtil.error(err.getMessage())
              c.rollback(save)
          }

        }
      }

      total > 0
    }
  }

  /**
   * Moves every reference from code to newCode and returns the total number of rows changed. The
   * analyses_supports row itself is left untouched. Both codes must be numeric because of the
   * Double conversion.
   */
  override def replace(code: String, newCode: String) : Int  = {
    db.withTransaction { implicit c =>
      var result = 0
      result += SQL"UPDATE prelevements set codesupportprincipal=$newCode WHERE codesupportprincipal=$code".executeUpdate()

      result += SQL"UPDATE qualitometres_points_operations set supportbiologique=${newCode.toDouble} WHERE supportbiologique=${code.toDouble}".executeUpdate()

      val qualitometers: Seq[String] = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(SqlParser.str("codebss") *)
      for (qualitometer <- qualitometers) {
        val save = c.setSavepoint()

        // Test if table exists
        Try(SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)) match {
          case Success(_) =>
            c.releaseSavepoint(save)
            result += SQL"UPDATE analyses_#$qualitometer set codesupport=$newCode WHERE codesupport=$code".executeUpdate()
          case Failure(err) =>
            logUtil.error(err.getMessage())
            c.rollback(save)
        }

      }
      result
    }
  }
}
