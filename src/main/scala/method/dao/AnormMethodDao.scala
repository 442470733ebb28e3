/*
 * Data access for the methodes table through Anorm on a Play Database, with plain reads, count,
 * insert, update and delete. It also counts, finds or rewrites references to a method code in
 * prelevements, qualitometres_points_operations and one analyses_<codebss> table per qualitometer
 * that has operations. Each per-qualitometer table is first probed under a savepoint; when the
 * probe fails, the error is logged and rolling back to that savepoint lets the enclosing
 * transaction go on. purge deletes only the codes that exists reports as unreferenced.
 */
package method.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.rabbitmq.util.LogUtil
import method.model.{Method, MethodInput}
import play.api.db.Database

import scala.util.{Failure, Success, Try}

/**
 * Both the Database and the LogUtil are injected as implicits; each method borrows its own
 * connection from db.
 */
class AnormMethodDao @Inject()(implicit db: Database, logUtil: LogUtil) extends MethodDao {
   override def getAll(): Seq[Method] = {
      db.withConnection { implicit connection =>
         SQL"select * from methodes".as(Method.parser.*)
      }
   }

   override def get(code: String): Option[Method] = {
      db.withConnection { implicit connection =>
         // singleOpt gives None when no row has this code.
         SQL"select * from methodes where code=$code".as(Method.parser.singleOpt)
      }
   }

   override def getCount(): Int = {
      db.withConnection { implicit connection =>
         SQL"select count(code) from methodes".as(scalar[Int].single)
      }
   }

   /**
    * Returns the given code with the executeUpdate row count, 1 when the row is inserted; optional
    * dates go through toDate, and None is bound as SQL NULL.
    */
   override def create(method: MethodInput): (String, Int) = {
      db.withConnection { implicit connection =>
         val result: Int =
            SQL"""INSERT INTO methodes(code,
                   nom,
                   statut,
                   datecreation,
                   datemodification,
                   auteur,
                   reference,
                   commentaires,
                   libellelong,
                   nominternational,
                   actif)
                VALUES (
                ${method.code},
                ${method.name},
                ${method.status},
                ${method.creationDate.map(_.toDate)},
                ${method.updateDate.map(_.toDate)},
                ${method.author},
                ${method.reference},
                ${method.comment},
                ${method.longLabel},
                ${method.internationalName},
                ${method.active}
                )""".executeUpdate()

         (method.code, result)
      }
   }

   /**
    * Matches on code and never changes it; returns 0 when no row has that code.
    */
   override def update(method: Method): Int = {
      db.withConnection { implicit connection =>
         SQL"""
                update methodes set
                nom = ${method.name},
                statut = ${method.status},
                datecreation = ${method.creationDate.map(_.toDate)},
                datemodification = ${method.updateDate.map(_.toDate)},
                auteur = ${method.author},
                reference = ${method.reference},
                commentaires = ${method.comment},
                libellelong = ${method.longLabel},
                nominternational = ${method.internationalName},
                actif = ${method.active}
                where code = ${method.code}""".
            executeUpdate()
      }
   }

   override def delete(code: String): Int = {
       db.withTransaction { implicit connection =>
           deleteMethod(code)
       }
   }

   override def getCountDelete(code: String): Int = {
      db.withTransaction { implicit connection =>
         var result = 0

         result += SQL"SELECT count(numprelevement) FROM prelevements WHERE codemethodefractionprincipal=$code".as(scalar[Int].single)
         result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE methodeanalyse=${code.toInt}".as(scalar[Int].single)
         result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE protocolebiologique=${code.toDouble}".as(scalar[Int].single)

         // Each codebss names an analyses_<codebss> table, whose name is spliced in raw with #$
         // rather than bound as a parameter.
         val qualitometers = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss").*)

         qualitometers.foreach{ qualitometer =>
            val save = connection.setSavepoint()
            // probe the per-qualitometer analysis table; it may not exist
            Try {
               // single needs exactly one row, so an existing but empty table also ends in Failure
               // and is skipped, with nothing in it to count.
               SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)
            } match {
               case Success(_) =>
                  connection.releaseSavepoint(save)
                  // Three separate counts, so an analysis row that matches two of these columns
                  // adds 2 to the result.
                  result += SQL"SELECT count(numanalyse) FROM analyses_#$qualitometer WHERE codemethode=$code".as(scalar[Int].single)
                  result += SQL"SELECT count(numanalyse) FROM analyses_#$qualitometer WHERE codemethodefraction=$code".as(scalar[Int].single)
                  result += SQL"SELECT count(numanalyse) FROM analyses_#$qualitometer WHERE methodeextraction=$code".as(scalar[Int].single)
               case Failure(err) =>
                  logUtil.error(err.getMessage)
                  // Undoes the failed probe so later queries in this transaction can still run.
                  connection.rollback(save)
            }
         }

         result
      }
   }

   /**
    * Removes only the methodes row; references in other tables are left as they are.
    */
   private def deleteMethod(code: String): Int = {
      db.withTransaction { implicit connection =>
         SQL"DELETE FROM methodes WHERE code = $code".executeUpdate()
      }
   }

    // Returns how many codes it judged unreferenced and passed to delete.
    override def purge(): Int = {
       db.withTransaction { implicit connection =>
          val listOfCodes: Seq[String] =
             // Null codes are dropped here by flatten, but an empty-string code is kept and goes
             // through exists like any other.
             SQL"SELECT Distinct code FROM methodes".as(str("code").?.*).flatten
          logUtil.info("Found " + listOfCodes.size + " methodes")
          // Read once and reused for every code's exists check instead of being queried again per
          // code.
          val qualitometers: Seq[String] = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss").*)

          // exists opens its own transaction for each code, so every candidate costs at least one
          // query.
          val listOfFinaleCodes: Seq[String] = listOfCodes.filter(!exists(_, qualitometers))
          logUtil.info("Found " + listOfFinaleCodes.size + " methods to delete")
          listOfFinaleCodes.foreach(delete)

          // Rows deleted by this statement are not added to the returned count.
          SQL"DELETE FROM methodes WHERE code = '' or code is null".executeUpdate()

          listOfFinaleCodes.size
       }
    }

   /**
    * Stops at the first stage with a non-zero count: e.g. 3 matching prelevements returns true
    * without touching the qualitometer tables.
    */
   private def exists(code: String, qualitometers: Seq[String]): Boolean = {
      db.withTransaction { implicit connection =>
         var total =
            SQL"select count(numprelevement) from prelevements where codemethodefractionprincipal=$code".as(scalar[Int].singleOpt).getOrElse(0)

         if(total == 0) {
            total =
               // A non-numeric code matches no row of these numeric columns.
               SQL"select count(codequalitometre) from qualitometres_points_operations where methodeanalyse=${Try(code.toInt).toOption} or protocolebiologique=${Try(code.toDouble).toOption}".as(scalar[Int].singleOpt).getOrElse(0)
         }

         if(total == 0) {
            // Once started, the loop visits every qualitometer even after a match is found.
            qualitometers.foreach { qualitometer =>
               val save = connection.setSavepoint()
               // probe the per-qualitometer analysis table; it may not exist
               Try {
                  SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)
               } match {
                  case Success(_) =>
                     connection.releaseSavepoint(save)
                     // One query with or counts each matching row once, so a row matching two
                     // columns adds 1 here but 2 in getCountDelete.
                     total += SQL"select count(numanalyse) from analyses_#$qualitometer where codemethode=$code or codemethodefraction=$code or methodeextraction=$code".as(scalar[Int].singleOpt).getOrElse(0)
                  case Failure(err) =>
                     logUtil.error(err.getMessage)
                     connection.rollback(save)
               }
            }
         }

         total > 0
      }
   }

    // Points every reference to code at newCode and returns the total number of rows changed; the
    // methodes row itself is left as it is, and both codes must parse as Int and Double or the
    // call fails.
    override def replace(code: String, newCode : String): Int = {
       db.withTransaction { implicit connection =>
          var result = 0

          result += SQL"UPDATE prelevements set codemethodefractionprincipal=$newCode WHERE codemethodefractionprincipal=$code".executeUpdate()
          result += SQL"UPDATE qualitometres_points_operations set methodeanalyse=${newCode.toInt} WHERE methodeanalyse=${code.toInt}".executeUpdate()
          result += SQL"UPDATE qualitometres_points_operations set protocolebiologique=${newCode.toDouble} WHERE protocolebiologique=${code.toDouble}".executeUpdate()

          val qualitometers = SQL"SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)".as(str("codebss").*)

          qualitometers.foreach{ qualitometer =>
             val save = connection.setSavepoint()
             // probe the per-qualitometer analysis table; it may not exist
             Try {
                // Same probe as in getCountDelete: a missing or empty table is skipped.
                SQL"SELECT numanalyse FROM analyses_#$qualitometer limit 1".as(scalar[Double].single)
             } match {
                case Success(_) =>
                   connection.releaseSavepoint(save)
                   result += SQL"UPDATE analyses_#$qualitometer set codemethode=$newCode WHERE codemethode=$code".executeUpdate()
                   result += SQL"UPDATE analyses_#$qualitometer set codemethodefraction=$newCode WHERE codemethodefraction=$code".executeUpdate()
                   result += SQL"UPDATE analyses_#$qualitometer set methodeextraction=$newCode WHERE methodeextraction=$code".executeUpdate()
                case Failure(err) =>
                   logUtil.error(err.getMessage)
                   // Rolls back to the savepoint so the remaining updates still commit with the
                   // transaction.
                   connection.rollback(save)
             }
          }

          result
       }
    }
}
