/*
 * Reads, writes and deletes rows of analyses_unites, and counts or rewrites references to a unit
 * code across the tables that use it. getCountDelete, exists and replace run the same series of
 * per-table statements: one count or update per referencing column, then one per analyses_ table
 * named by a qualitometer codebss. purge combines these pieces. It lists every unit code, uses
 * exists with one shared qualitometer list to keep the unreferenced codes, and removes them
 * through delete.
 */
package unit.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.Database
import unit.model.{Unit, UnitInput}

import scala.util.{Failure, Success, Try}

/**
 * DAO for units
 * @param db database connection
 */
class AnormUnitDao @Inject() (implicit db: Database, logUtil: LogUtil) extends UnitDao {

  // Get all units
  override def getAll(): Seq[Unit] = db.withConnection { implicit c =>
    SQL"select * from analyses_unites".as(Unit.parser.*)
  }

  // Get the number of units
  override def getCount(): Int = db.withConnection { implicit c =>
    // count(code) skips rows whose code is NULL, so this can be lower than the number of rows
    // getAll returns.
    SQL"select count(code) from analyses_unites".as(scalar[Int].single)
  }

  // Get a specific unit
  override def getUnit(code: String): Option[Unit] = db.withConnection { implicit c =>
    // singleOpt gives None when no row matches and throws if more than one row has this code.
    SQL"select * from analyses_unites where code = $code".as(Unit.parser.singleOpt)
  }

  // Create a new unit
  override def create(unit : UnitInput) : (String, Int) = db.withConnection { implicit c =>
    // The result pairs the given code with the executeUpdate row count, which is 1 after a normal
    // insert. Optional dates are converted with toDate, and None is bound as NULL.
    val result: Int =
      SQL"""INSERT INTO analyses_unites(code,
                    nom, symbole, statut, datecreation, datemodification, auteur, commentaires,
                    nominternational, actif, codesinternes)
                VALUES (
                ${unit.code},
                ${unit.name},
                ${unit.symbol},
                ${unit.status},
                ${unit.creationDate.map(date => date.toDate)},
                ${unit.updateDate.map(date => date.toDate)},
                ${unit.author},
                ${unit.comment},
                ${unit.internationalName},
                ${unit.active},
                ${unit.internalCode}
                )"""
        .executeUpdate()
    (unit.code, result)
  }

  // Update an existing unit
  override def update(unit: Unit) : Int = {
    // Rows are matched by code only, and the code itself is never changed here. The result is the
    // number of rows updated: 0 when the code does not exist.
    db.withConnection { implicit c =>
      SQL"""
                update analyses_unites set
                nom = ${unit.name},
                symbole = ${unit.symbol},
                statut = ${unit.status},
                datecreation = ${unit.creationDate.map(date => date.toDate)},
                datemodification = ${unit.updateDate.map(date => date.toDate)},
                auteur = ${unit.author},
                commentaires = ${unit.comment},
                nominternational = ${unit.internationalName},
                actif = ${unit.active},
                codesinternes = ${unit.internalCode}
                where code = ${unit.code}""".executeUpdate()
    }
  }

  /**
   * Returns the number of rows deleted from analyses_unites. No reference check is made here, so
   * callers such as purge filter the codes first.
   */
  override def delete(code: String): Int = {
    db.withTransaction { implicit c =>
      deleteUnit(code)
    }
  }

  // Delete an existing unit
  private def deleteUnit(code: String): Int = {
    db.withTransaction { implicit c =>
        SQL"DELETE FROM analyses_unites WHERE code = $code"
          .executeUpdate()
    }
  }

  // Get if unit is used in other tables
  override def getCountDelete(code: String): Int = {
    db.withTransaction { implicit c =>
      var result = 0

      result += SQL"SELECT count(codeunite) FROM qualitometres_operations_resultats WHERE codeunite=${code.toDouble}"
        .as(scalar[Int].single)

      result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations_env WHERE unite=${code.toDouble}"
        .as(scalar[Int].single)

      result += SQL"SELECT count(code) FROM analyses_parametres_selections WHERE codeunite=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(codeunite) FROM analyses_seuils WHERE codeunite=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(codeunite) FROM courbes_references_qualito WHERE codeunite=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(codeunite) FROM courbes_references_qualito_param WHERE codeunite=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(unite) FROM qualitometres_superpositions WHERE unite=${code.toDouble}"
        .as(scalar[Int].single)

      // analyses_parametres is counted once per reference column. A parameter holding the code in
      // both unitereference1 and unitereference3 therefore adds 2.
      result += SQL"SELECT count(code) FROM analyses_parametres WHERE unitereference1=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(code) FROM analyses_parametres WHERE unitereference2=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(code) FROM analyses_parametres WHERE unitereference3=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(code) FROM analyses_parametres WHERE unitereference4=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(code) FROM analyses_parametres WHERE unitereference5=$code"
        .as(scalar[Int].single)

      result += SQL"SELECT count(code) FROM analyses_parametres WHERE unitereference6=$code"
        .as(scalar[Int].single)

      // Only qualitometers that have rows in qualitometres_points_operations are scanned, each
      // through its own table named analyses_ followed by the codebss.
      val qualitometers = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss").*)
      qualitometers.foreach { q =>
        // The savepoint lets a failing probe be undone without losing the rest of the transaction,
        // so the loop can go on to the next qualitometer.
        val save = c.setSavepoint()
        // #$ splices the codebss into the SQL text as written rather than binding it. single also
        // fails when the table has no row, so empty tables are skipped the same way as missing
        // ones.
        Try(SQL"SELECT numanalyse FROM analyses_#$q limit 1".as(scalar[Double].single)) match {
          case Success(_) =>
            c.releaseSavepoint(save)
            // This runs only after the probe succeeded and its savepoint was released, so this
            // count is not covered by any savepoint.
            result += SQL"SELECT count(numanalyse) FROM analyses_#$q WHERE codeunite=$code".as(scalar[Int].single)
          case Failure(err) =>
            logUtil.error(err.getMessage)
            c.rollback(save)
        }
      }
      // The sum over all tables is a reference count: 0 means no shown table refers to the code.
      result
    }
  }

  def purge(): Int = {
    db.withTransaction { implicit c =>
      // NULL codes are read as None and dropped by flatten, so they never reach exists or delete.
      val listOfCodes = SQL"SELECT Distinct code FROM analyses_unites".as(str("code").?.*).flatten
      logUtil.info(s"Found ${listOfCodes.size} analyses_unites")
      // The qualitometer list is read once and passed to every exists call, instead of being
      // queried again for each code.
      val qualitometers = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss").*)

      // Only codes for which exists finds no reference anywhere are kept for deletion.
      val listOfFinaleCodes: Seq[String] = listOfCodes.filter(x => !exists(x, qualitometers))
      logUtil.info(s"Found ${listOfFinaleCodes.size} units to delete")
      listOfFinaleCodes.foreach(delete)
      // Rows with an empty or null code are deleted here whatever refers to them; null codes never
      // went through the reference check above.
      SQL"DELETE FROM analyses_unites WHERE code = '' or code is null"
        .executeUpdate()
      // The returned count covers only the filtered codes, not the rows removed by the empty or
      // null code delete.
      listOfFinaleCodes.size
    }
  }

  // Check whether a unit is used in other tables
  private def exists(code: String, qualitometers: Seq[String]): Boolean = {
    db.withTransaction { implicit c =>
      // Each later query runs only while total is still 0, so the first nonzero count skips the
      // remaining tables. A code that is not a number matches no row of the numeric columns.
      val number = Try(code.toDouble).toOption
      var total = SQL"select count(codeunite) from qualitometres_operations_resultats where codeunite=$number".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(codequalitometre) from qualitometres_points_operations_env where unite=$number".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres_selections where codeunite=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(codeunite) from analyses_seuils where codeunite=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(codeunite) from courbes_references_qualito where codeunite=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(codeunite) from courbes_references_qualito_param where codeunite=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(unite) from qualitometres_superpositions where unite=$number".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres where unitereference1=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres where unitereference2=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres where unitereference3=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres where unitereference4=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres where unitereference5=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) total = SQL"select count(code) from analyses_parametres where unitereference6=$code".as(scalar[Int].singleOpt).getOrElse(0)
      if (total == 0) {
        // Unlike getCountDelete, this loop runs only when every fixed table gave 0. It then adds
        // all qualitometer tables without stopping early.
        qualitometers.foreach { q =>
          val save = c.setSavepoint()
          // The same probe and savepoint handling as in getCountDelete, so a missing or empty
          // analyses_ table is logged and skipped.
          Try(SQL"SELECT numanalyse FROM analyses_#$q limit 1".as(scalar[Double].single)) match {
            case Success(_) =>
              c.releaseSavepoint(save)
              total += SQL"select count(numanalyse) from analyses_#$q where codeunite=$code".as(scalar[Int].singleOpt).getOrElse(0)
            case Failure(err) =>
              logUtil.error(err.getMessage)
              c.rollback(save)
          }
        }
      }
      // Any count above 0 from any table marks the code as still used. For example, one threshold
      // row in analyses_seuils is enough.
      total > 0
    }
  }

  /**
   * Points every reference from code to newCode and returns the total number of rows changed in
   * all tables. The analyses_unites row itself is left untouched.
   */
  def replace(code: String, newCode: String): Int = {
    db.withTransaction { implicit c =>
      var result = 0

      result += SQL"UPDATE qualitometres_operations_resultats set codeunite=${newCode.toDouble} WHERE codeunite=${code.toDouble}"
        .executeUpdate()

      result += SQL"UPDATE qualitometres_points_operations_env set unite=${newCode.toDouble} WHERE unite=${code.toDouble}"
        .executeUpdate()

      result += SQL"UPDATE analyses_parametres_selections set codeunite=$newCode WHERE codeunite=$code"
        .executeUpdate()

      result += SQL"UPDATE analyses_seuils set codeunite=$newCode WHERE codeunite=$code"
        .executeUpdate()

      result += SQL"UPDATE courbes_references_qualito set codeunite=$newCode WHERE codeunite=$code"
        .executeUpdate()

      result += SQL"UPDATE courbes_references_qualito_param set codeunite=$newCode WHERE codeunite=$code"
        .executeUpdate()

      result += SQL"UPDATE qualitometres_superpositions set unite=${newCode.toDouble} WHERE unite=${code.toDouble}"
        .executeUpdate()

      // Each of the six reference columns is rewritten on its own. A parameter holding the old
      // code in two columns adds 2 to the result.
      result += SQL"UPDATE analyses_parametres set unitereference1=$newCode WHERE unitereference1=$code"
        .executeUpdate()

      result += SQL"UPDATE analyses_parametres set unitereference2=$newCode WHERE unitereference2=$code"
        .executeUpdate()

      result += SQL"UPDATE analyses_parametres set unitereference3=$newCode WHERE unitereference3=$code"
        .executeUpdate()

      result += SQL"UPDATE analyses_parametres set unitereference4=$newCode WHERE unitereference4=$code"
        .executeUpdate()

      result += SQL"UPDATE analyses_parametres set unitereference5=$newCode WHERE unitereference5=$code"
        .executeUpdate()

      result += SQL"UPDATE analyses_parametres set unitereference6=$newCode WHERE unitereference6=$code"
        .executeUpdate()

      // The same qualitometer selection as in getCountDelete, so the set of scanned analyses_
      // tables matches the tables counted there.
      val qualitometers = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss").*)
      qualitometers.foreach { q =>
        val save = c.setSavepoint()
        Try(SQL"SELECT numanalyse FROM analyses_#$q limit 1".as(scalar[Double].single)) match {
          case Success(_) =>
            c.releaseSavepoint(save)
            // The update goes through only for tables that passed the probe. Its row count is
            // added to the same total as the fixed tables.
            result += SQL"UPDATE analyses_#$q set codeunite=$newCode WHERE codeunite=$code".executeUpdate()
          case Failure(err) =>
            logUtil.error(err.getMessage)
            c.rollback(save)
        }
      }
      // The total counts updated rows, not distinct references. It is 0 when nothing pointed at
      // the old code.
      result
    }
  }
}
