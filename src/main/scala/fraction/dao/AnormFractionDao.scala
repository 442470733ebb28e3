/*
 * Reads and writes rows of the analyses_fractions table through Anorm on an injected Play
 * Database, and scans the per-station analyses_<codebss> tables to count, find or rewrite rows
 * whose codefraction refers to a fraction code. The station list is the distinct codebss values of
 * qualitometres that have entries in qualitometres_points_operations. getCountDelete, exists and
 * replace each probe every station table inside one transaction, using a savepoint per table so
 * that a failing probe is skipped. purge combines exists and delete to remove fractions that no
 * analysis refers to.
 */
package fraction.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.rabbitmq.util.LogUtil
import fraction.model.{Fraction, FractionInput}
import play.api.db.Database

import scala.util.{Try, Success, Failure}

class AnormFractionDao @Inject() (implicit db: Database, logUtil: LogUtil) extends FractionDao {
  override def getAll(): Seq[Fraction] = {
    db.withConnection {
      implicit c =>
        // Each row is mapped by Fraction.parser; an empty table yields an empty Seq.
        SQL"""select * from analyses_fractions""".as(Fraction.parser.*)
    }
  }

  override def get(code: String): Option[Fraction] = {
    db.withConnection {
      implicit c =>
        // The code is bound as a parameter; singleOpt gives None when no row matches and fails if
        // several rows share the code.
        SQL"""select * from analyses_fractions where code=$code""".as(Fraction.parser.singleOpt)
    }
  }

  override def getCount(): Int = {
    db.withConnection {
      implicit c =>
        // count(code) skips rows whose code is null.
        SQL"select count(code) from analyses_fractions".as(scalar[Int].single)
    }
  }

  override def create(fraction: FractionInput): (String, Int) = {
    db.withConnection {
      implicit c =>
        // None dates are stored as SQL null; the result pairs the input code with the number of
        // inserted rows.
        val result = SQL"""INSERT INTO analyses_fractions(code,
                   nom,
                   statut,
                   datecreation,
                   datemodification,
                   auteur,
                   commentaires,
                   nominternational,
                   nature,
                   codesupport)
                VALUES (
                ${fraction.code},
                ${fraction.name},
                ${fraction.state},
                ${fraction.creationDate.map(_.toDate)},
                ${fraction.updateDate.map(_.toDate)},
                ${fraction.author},
                ${fraction.comment},
                ${fraction.internationalName},
                ${fraction.nature},
                ${fraction.supportCode}
                )""".executeUpdate()

        (fraction.code, result)
    }
  }

  override def update(fraction: Fraction): Int = {
    db.withConnection {
      implicit c =>
        // The row is found by code, which is never changed here; the result is 0 when no row has
        // that code.
        SQL"""
                 update analyses_fractions set
                 nom = ${fraction.name},
                 statut = ${fraction.state},
                 datecreation = ${fraction.creationDate.map(_.toDate)},
                 datemodification = ${fraction.updateDate.map(_.toDate)},
                 auteur = ${fraction.author},
                 commentaires = ${fraction.comment},
                 nominternational = ${fraction.internationalName},
                 nature = ${fraction.nature},
                 codesupport = ${fraction.supportCode}
                 where code = ${fraction.code}""".executeUpdate()
    }
  }

  override def delete(code: String): Int = {
    db.withTransaction {
      implicit c =>
        deleteFraction(code)
    }
  }

  override def getCountDelete(code: String): Int = {
    db.withTransaction {
      implicit c =>
        var result = 0
        // Each codebss becomes part of a table name, analyses_<codebss>.
        val qualitometers: Seq[String] =
          SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)"
            .as(str("codebss") *)
        qualitometers.foreach{ qualitometer =>
          // Rolling back to this savepoint undoes only the failed probe, so later statements in
          // the shared transaction can still run.
          val save = c.setSavepoint()
          // Probe the table so a missing analyses table is skipped
          // The probe uses single, so a table with no rows also fails and is skipped, adding
          // nothing to the count.
          Try(SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)) match {
            case Success(_) =>
              c.releaseSavepoint(save)
              // #$ splices the station code into the SQL text as a table name, while $code is
              // bound as a parameter.
              result = result + SQL"SELECT count(numanalyse) FROM analyses_#$qualitometer WHERE codefraction=$code".as(scalar[Int].single)
            case Failure(err) =>
              logUtil.error(err.getMessage)
              c.rollback(save)
          }
        }
        // Example: matches of 3 and 0 in two readable tables, plus one missing table, give 3.
        result
    }
  }

  private def deleteFraction(code: String): Int = {
    db.withTransaction {
      implicit c =>
          SQL"DELETE FROM analyses_fractions WHERE code = $code".executeUpdate()
    }
  }

  override def purge(): Int = {
    db.withTransaction {
      implicit c =>
        // Null codes are read as None and dropped by flatten.
        val listOfCodes: Seq[String] = SQL"SELECT Distinct code FROM analyses_fractions".as(str("code").?.*).flatten
        logUtil.info("Found " + listOfCodes.size + " analyses_fractions")
        val qualitometers: Seq[String] = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss") *)
        // Each code is checked against every station table, and exists opens its own transaction
        // for each check.
        val listOfFinaleCodes = listOfCodes.filter{code =>
          !exists(code, qualitometers)}

        logUtil.info("Found " + listOfFinaleCodes.size + " fractions to delete")

        listOfFinaleCodes.foreach { code =>
          // Goes through delete, so each removal runs in its own db.withTransaction call.
          delete(code)
        }

        // Delete key "" and null
        SQL("DELETE FROM Analyses_Fractions WHERE code = '' or code is null").executeUpdate()
        // The returned count covers only the filtered codes, not rows removed by the empty-or-null
        // delete.
        listOfFinaleCodes.size
    }
  }

  private def exists(code: String, qualitometers: Seq[String]): Boolean = {
    db.withTransaction {
      implicit c =>
        var total = 0
        qualitometers.foreach { qualitometer =>
          val save = c.setSavepoint()
          // Probe the table so a missing analyses table is skipped
          Try(SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)) match {
            case Success(_) =>
              c.releaseSavepoint(save)
              // singleOpt with getOrElse(0) treats a missing count row as zero.
              total = total + SQL"select count(numanalyse) from analyses_#$qualitometer where codefraction=$code".as(scalar[Int].singleOpt).getOrElse(0)
            case Failure(err) =>
              logUtil.error(err.getMessage)
              c.rollback(save)
          }
        }
        // True as soon as any readable table has at least one analysis with this code.
        total > 0
    }
  }

  override def replace(code: String, newCode: String): Int = {
    db.withTransaction {
      implicit c =>
        var result = 0
        val qualitometers: Seq[String] =
          SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)"
            .as(str("codebss") *)
        qualitometers.foreach{ qualitometer =>
          val save = c.setSavepoint()
          // Probe the table so a missing analyses table is skipped
          Try(SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)) match {
            case Success(_) =>
              c.releaseSavepoint(save)
              // Only the analyses tables are rewritten; analyses_fractions rows for either code
              // stay as they are.
              result = result + SQL"UPDATE analyses_#$qualitometer set codefraction=$newCode WHERE codefraction=$code".executeUpdate()
            case Failure(err) =>
              logUtil.error(err.getMessage)
              c.rollback(save)
          }
        }
        // The sum of updated rows across all readable station tables.
        result
    }
  }
}
