/*
 * Reads and writes rows of analyses_parametres through Anorm, and counts, purges or re-points the
 * rows in other tables that refer to a parameter code. Reads, create and update each borrow a
 * plain connection from the injected Database, while delete, getCountDelete, purge, exists and
 * replace run inside transactions. getCountDelete, replace and, when needed, exists first check a
 * fixed list of referencing tables. They then list the codebss of every qualitometer that has
 * operation points and probe its analyses_<codebss> table under a savepoint before using it. purge
 * combines exists and delete and reports its progress to the calling user over SSE.
 */
package parameter.dao.itf

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.rabbitmq.api.constant.SSERouting
import fr.aquasys.rabbitmq.util.{LogUtil, SSEUtil}
import parameter.dao.ParameterDao
import parameter.model.{Parameter, ParameterInput}
import play.api.db.Database
import play.api.libs.json.Json

import scala.util.{Failure, Success, Try}

/**
 * All three dependencies are injected: db opens every connection and transaction, logUtil records
 * probe and delete failures, and sseUtil is used only by purge for progress messages.
 */
class AnormParameterDao  @Inject() (implicit db: Database, logUtil: LogUtil, sseUtil: SSEUtil) extends ParameterDao {
  /**
    * Get all the parameters
    * @return a Sequence of parameters
    */
  override def getAll(): Seq[Parameter] = db.withConnection {
      implicit c =>
        // Maps each row through Parameter.parser in whatever order the database returns them; an
        // empty table gives an empty Seq.
        SQL"""select * from analyses_parametres"""
          .as(Parameter.parser.*)
  }

  /**
    * Get one parameter
    * @param code unique parameter code
    * @return optional parameter
    */
  override def get(code : String) : Option[Parameter] = db.withConnection {
      implicit c =>
        // The interpolated code is sent as a bind parameter; singleOpt gives None when no row
        // matches and fails when more than one row carries this code.
        SQL"""select * from analyses_parametres where code=$code"""
          .as(Parameter.parser.singleOpt)
  }

  override def getCalculateParameter(): Seq[Parameter] = db.withConnection {
    implicit c =>
      // calcule is compared with the string '1', so only rows holding exactly that value are
      // returned.
      SQL"""select * from analyses_parametres where calcule='1'"""
        .as(Parameter.parser.*)
  }

  override def getCount(): Int = {
    db.withConnection {
      implicit c =>
        // count(code) skips rows whose code is null, and single expects the one row that an
        // aggregate count always returns.
        SQL"select count(code) from analyses_parametres".as(scalar[Int].single)
    }
  }

  /**
    * Create a parameter
    * @param parameter the parameter to create
    * @return the code of the parameter and the number of inserted rows
    */
  override def create(parameter: ParameterInput) : (String, Int) = db.withConnection {
      implicit c =>
        // Every column is bound from the input, the optional dates are converted with toDate and
        // None is bound as NULL; the pair echoes the input code with the affected row count, and a
        // failing insert throws instead of returning 0.
        val result: Int = SQL"""INSERT INTO analyses_parametres(code,
                    nom, statut, datecreation,
                    datemodification, auteur, libellecourt, libellelong, definition, reference, commentaires, nominternational,
                    calcule, nature, type, unitereference1, unitereference2, unitereference3, codificationsubstancechimique,
                    actif, codefraction, codesupportdefault, bancarise, codeparametrescalcul, codecas, codesinternes,
                    unitereference4, unitereference5, unitereference6, codesise)
                VALUES (
                ${parameter.code},
                ${parameter.name},
                ${parameter.status},
                ${parameter.creationDate.map(_.toDate)},
                ${parameter.updateDate.map(_.toDate)},
                ${parameter.author},
                ${parameter.shortLabel},
                ${parameter.longLabel},
                ${parameter.definition},
                ${parameter.reference},
                ${parameter.comment},
                ${parameter.internationalName},
                ${parameter.calculate},
                ${parameter.nature},
                ${parameter.typeParam},
                ${parameter.unitReference1},
                ${parameter.unitReference2},
                ${parameter.unitReference3},
                ${parameter.chemicalSubstance},
                ${parameter.active},
                ${parameter.fractionCode},
                ${parameter.defaultSupportCode},
                ${parameter.banked},
                ${parameter.computedParameterCode},
                ${parameter.casCode},
                ${parameter.internalCode},
                ${parameter.unitReference4},
                ${parameter.unitReference5},
                ${parameter.unitReference6},
                ${parameter.siseCode}
                )""".executeUpdate()
        (parameter.code, result)
  }

  /**
    * Update a parameter
    * @param parameter the parameter to update
    * @return the number of updated rows
    */
  override def update(parameter:Parameter) : Int = db.withConnection {
      implicit c =>
        // Overwrites every column from the given parameter, so any field left as None becomes
        // NULL; code only selects the row, and a code with no row gives 0.
        SQL"""
                 update analyses_parametres set
                 nom = ${parameter.name},
                 statut = ${parameter.status},
                 datecreation = ${parameter.creationDate.map(_.toDate)},
                 datemodification = ${parameter.updateDate.map(_.toDate)},
                 auteur = ${parameter.author},
                 libellecourt = ${parameter.shortLabel},
                 libellelong = ${parameter.longLabel},
                 definition = ${parameter.definition},
                 reference = ${parameter.reference},
                 commentaires = ${parameter.comment},
                 nominternational = ${parameter.internationalName},
                 calcule = ${parameter.calculate},
                 nature = ${parameter.nature},
                 type = ${parameter.typeParam},
                 unitereference1 = ${parameter.unitReference1},
                 unitereference2 = ${parameter.unitReference2},
                 unitereference3 = ${parameter.unitReference3},
                 codificationsubstancechimique = ${parameter.chemicalSubstance},
                 actif = ${parameter.active},
                 codefraction = ${parameter.fractionCode},
                 codesupportdefault = ${parameter.defaultSupportCode},
                 bancarise = ${parameter.banked},
                 codeparametrescalcul = ${parameter.computedParameterCode},
                 codecas = ${parameter.casCode},
                 codesinternes = ${parameter.internalCode},
                 unitereference4 = ${parameter.unitReference4},
                 unitereference5 = ${parameter.unitReference5},
                 unitereference6 = ${parameter.unitReference6},
                 codesise = ${parameter.siseCode}
                 where code = ${parameter.code}""".executeUpdate()
  }

  override def delete(code: String): Int = db.withTransaction {
      implicit c =>
        // The deleted row count comes from deleteParameter, which logs any failure and returns 0
        // instead of throwing.
        deleteParameter(code)
  }

  override def getCountDelete(code: String): Int = {
    db.withTransaction {
      implicit c =>
        // Adds up the reference counts of all tables without stopping early, unlike exists, so the
        // total is every row that points at this code.
        var result = 0
        result += SQL("""SELECT count(codeparametre) FROM qualitometres_operations_resultats where codeparametre={code}""")
          .on("code" -> code.toDouble).as(scalar[Int].single)

        result += SQL("""SELECT count(parametre) FROM qualitometres_points_operations_env where parametre={code}""")
          .on("code" -> code.toDouble).as(scalar[Int].single)

        // Here the code is bound unchanged as a string, for tables that keep it as text.
        result += SQL("""SELECT count(code) FROM analyses_parametres_selections where codeparametre={code}""")
          .on("code" -> code).as(scalar[Int].single)

        result += SQL("""SELECT count(codeparametre) FROM analyses_seuils where codeparametre={code}""")
          .on("code" -> code).as(scalar[Int].single)

        result += SQL("""SELECT count(codeparametre) FROM courbes_references_qualito where codeparametre={code}""")
          .on("code" -> code).as(scalar[Int].single)

        result += SQL("""SELECT count(codeparametre) FROM courbes_references_qualito_param where codeparametre={code}""")
          .on("code" -> code).as(scalar[Int].single)

        result += SQL("""SELECT count(parametre) FROM qualitometres_superpositions where parametre={code}""")
          .on("code" -> code.toDouble).as(scalar[Int].single)

        result += SQL("""SELECT count(parametre) FROM qualitometres_superpositions_parametres where parametre={code}""")
          .on("code" -> code.toDouble).as(scalar[Int].single)

        // Only qualitometers with at least one operation point are listed, and each codebss is
        // concatenated into a table name analyses_<codebss>.
        val qualitometers: Seq[String] = SQL("""SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (SELECT distinct codequalitometre from qualitometres_points_operations)""")
          .as(str("codebss") *)

        // each qualitometer has its own analyses table, which may not exist: probe it inside a savepoint
        qualitometers.foreach(qualitometer => {
          // The savepoint isolates the probe: if it fails, rolling back to it undoes only the
          // failed statement and leaves the transaction usable for the next qualitometer.
          val save = c.setSavepoint()

          Try{
            // single fails on an empty result, so the probe succeeds only when the table exists
            // and has at least one row whose numanalyse reads as a Double; an empty table is
            // skipped just like a missing one.
            SQL("SELECT numanalyse from analyses_" + qualitometer + " limit 1").as(scalar[Double].single)
          } match {
            case Success(_) =>
              c.releaseSavepoint(save)

              result += SQL("SELECT count(numanalyse) from analyses_" + qualitometer + " where codeparametre={code}").on("code" -> code)
                .as(scalar[Int].single)
            case Failure(err) =>
              // The failure is logged, and this qualitometer adds nothing to the total.
              logUtil.error(err.getMessage)
              c.rollback(save)
          }
        })
        result
    }
  }

  /**
   * Runs its own transaction; any exception from the DELETE is logged with its stack trace and
   * turned into 0 deleted rows.
   */
  private def deleteParameter(code: String): Int = {
    db.withTransaction {
      implicit c =>
        try {
          SQL("""DELETE FROM analyses_parametres WHERE code={code}""")
            .on("code" -> code)
            .executeUpdate()
        } catch {
          case e: Exception =>
            logUtil.error(e.getMessage + " " + e.getStackTrace.map(_.toString).mkString("\n"))
            0
        }
    }
  }

  override def purge(user: String): Int = {
    db.withTransaction {
      implicit c =>
        // A first message with purge set to 0 tells the client the purge has started before any
        // query runs.
        sseUtil.send(SSERouting.REFERENCIAL_PARAMETER_PURGE_LOADING, Json.obj("purge" -> 0).toString(),user)
        val listOfCodes: Seq[String] = SQL("SELECT Distinct code FROM analyses_parametres")
          .as(str("code") *)
        logUtil.info("Found " + listOfCodes.size + " analyses_parametres")

        val qualitometers: Seq[String] = SQL("""SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)""")
           .as(str("codebss") *)

        var percent : Double = 0
        // Keeps only the codes that exists reports as unused; the index from zipWithIndex drives
        // progress over the first 90 percent.
        val listOfFinaleCodes = listOfCodes.zipWithIndex.filter(tuple => {
          val code = tuple._1

          // percent rises by at most one per checked code, so with fewer than 90 codes it trails
          // currentPercent. With 45 codes, index 0 sends nothing, index 1 gives 2.0 > 0 so percent
          // becomes 1, and index 2 gives 4.0 > 1 so percent becomes 2.
          val currentPercent = (tuple._2 * 90.0) / listOfCodes.size
          if(currentPercent > percent) {
            percent = percent + 1
            sseUtil.send(SSERouting.REFERENCIAL_PARAMETER_PURGE_LOADING,
              Json.obj("percent" -> percent, "message" -> ("checking parameter " + code + " exist")).toString(),user)
          }
          !exists(code, qualitometers)
        }).map(_._1)
        sseUtil.send(SSERouting.REFERENCIAL_PARAMETER_PURGE_LOADING,
          Json.obj("percent" -> 90, "message" -> "Deleting data").toString(),user)
        // Each unused code goes through delete, which opens a transaction of its own for that
        // code; the returned counts are ignored.
        listOfFinaleCodes.foreach(code => delete(code))
        sseUtil.send(SSERouting.REFERENCIAL_PARAMETER_PURGE_LOADING,
          Json.obj("percent" -> 100, "message" -> "Deleting data").toString(),user)
        logUtil.info("Found " + listOfFinaleCodes.size + " parameters to delete")
        // Returns how many codes were chosen for deletion, not how many rows were removed, so a
        // code whose delete logged an error and returned 0 still counts.
        listOfFinaleCodes.size
    }
  }

  /**
   * Checks the referencing tables in a fixed order and skips every later query once total is above
   * zero, so the first table with a reference ends the table checks; singleOpt with getOrElse(0)
   * treats a missing row as zero.
   */
  private def exists(code: String, qualitometers: Seq[String]): Boolean = {
    db.withTransaction {
      implicit c =>
        var total: Int = SQL("select count(codeparametre) from qualitometres_operations_resultats where codeparametre={code}")
          .on("code" -> code.toDouble).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(parametre) from qualitometres_points_operations_env where parametre={code}")
            .on("code" -> code.toDouble).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(code) from analyses_parametres_selections where codeparametre={code}")
            .on("code" -> code).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(codeparametre) from analyses_seuils where codeparametre={code}")
            .on("code" -> code).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(codeparametre) from courbes_references_qualito where codeparametre={code}")
            .on("code" -> code).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(codeparametre) from courbes_references_qualito_param where codeparametre={code}")
            .on("code" -> code).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(parametre) from qualitometres_superpositions where parametre={code}")
            .on("code" -> code.toDouble).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          total = SQL("select count(parametre) from qualitometres_superpositions_parametres where parametre={code}")
            .on("code" -> code.toDouble).as(scalar[Int].singleOpt).getOrElse(0)

        if (total == 0)
          // Only when all fixed tables are zero are the analyses tables counted, and foreach keeps
          // probing every qualitometer even after a match.
          qualitometers.foreach(qualitometer => {
            try {
              val save = c.setSavepoint()

              Try {
                SQL("SELECT numanalyse from analyses_" + qualitometer + " limit 1").as(scalar[Double].single)
              } match {
                case Success(_) =>
                  c.releaseSavepoint(save)
                  total += SQL("select count(numanalyse) from analyses_" + qualitometer + " where codeparametre={code}")
                    .on("code" -> code).as(scalar[Int].singleOpt).getOrElse(0)
                case Failure(err) =>
                  logUtil.error(err.getMessage)
                  c.rollback(save)
              }
            } catch {
              // Errors outside the Try, such as failing to set the savepoint or a failing count,
              // are logged and that qualitometer is skipped; the 0 here is discarded.
              case e: Exception =>
                logUtil.error(e.getMessage + " " + e.getStackTrace.map(_.toString).mkString("\n"))
                0
            }
          })
        // True when any checked table holds a row with this code; purge deletes only the codes for
        // which this is false.
        total > 0
    }
  }

  /**
   * Moves every reference from code to newCode in the tables that getCountDelete counts and in
   * each probed analyses_<codebss> table, returning the total of updated rows; the
   * analyses_parametres row for code itself is left as it is.
   */
  override def replace(code: String, newCode: String): Int = {
    db.withTransaction {
      implicit c =>
        var result = 0

        // The unit is read from newCode's parameter. A missing row or empty unit leaves units in every table,
        // analyses_<codebss> included, untouched, and only the codes are moved.
        val defaultUnit = SQL("select unitereference1 from analyses_parametres where code={newCode}")
          .on("newCode" -> newCode).as(scalar[String].singleOpt).getOrElse("")

        // In the numeric tables newCode, code and the unit are bound as Doubles, so a non-numeric
        // value throws NumberFormatException, and withTransaction then rolls back the updates
        // already made.
        result += (if(defaultUnit == "") {
          SQL("""UPDATE qualitometres_operations_resultats set codeparametre={newCode} WHERE codeparametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble).executeUpdate()
        } else {
          SQL("""UPDATE qualitometres_operations_resultats set codeparametre={newCode}, codeunite={defaultUnit} WHERE codeparametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble, "defaultUnit" -> defaultUnit.toDouble).executeUpdate()
        })

        result += (if(defaultUnit == "") {
          SQL("""UPDATE qualitometres_points_operations_env set parametre={newCode} WHERE parametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble).executeUpdate()
        } else {
          SQL("""UPDATE qualitometres_points_operations_env set parametre={newCode}, unite={defaultUnit} WHERE parametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble, "defaultUnit" -> defaultUnit.toDouble).executeUpdate()
        })

        // In the text tables the codes and the unit are bound unchanged as strings.
        result += (if(defaultUnit == "") {
          SQL("""UPDATE analyses_parametres_selections set codeparametre={newCode} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code).executeUpdate()
        } else {
          SQL("""UPDATE analyses_parametres_selections set codeparametre={newCode}, codeunite={defaultUnit} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code, "defaultUnit" -> defaultUnit).executeUpdate()
        })

        result += (if(defaultUnit == "") {
          SQL("""UPDATE analyses_seuils set codeparametre={newCode} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code).executeUpdate()
        } else {
          SQL("""UPDATE analyses_seuils set codeparametre={newCode}, codeunite={defaultUnit} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code, "defaultUnit" -> defaultUnit).executeUpdate()
        })

        result += (if(defaultUnit == "") {
          SQL("""UPDATE courbes_references_qualito set codeparametre={newCode} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code).executeUpdate()
        } else {
          SQL("""UPDATE courbes_references_qualito set codeparametre={newCode}, codeunite={defaultUnit} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code, "defaultUnit" -> defaultUnit).executeUpdate()
        })

        result += (if(defaultUnit == "") {
          SQL("""UPDATE courbes_references_qualito_param set codeparametre={newCode} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code).executeUpdate()
        } else {
          SQL("""UPDATE courbes_references_qualito_param set codeparametre={newCode}, codeUnite={defaultUnit} WHERE codeparametre={code}""")
            .on("newCode" -> newCode, "code" -> code, "defaultUnit" -> defaultUnit).executeUpdate()
        })

        result += (if(defaultUnit == "") {
          SQL("""UPDATE qualitometres_superpositions set parametre={newCode} WHERE parametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble).executeUpdate()
        } else {
          SQL("""UPDATE qualitometres_superpositions set parametre={newCode}, unite={defaultUnit} WHERE parametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble, "defaultUnit" -> defaultUnit.toDouble).executeUpdate()
        })

        result += (if(defaultUnit == "") {
          SQL("""UPDATE qualitometres_superpositions_parametres set parametre={newCode} WHERE parametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble).executeUpdate()
        } else {
          SQL("""UPDATE qualitometres_superpositions_parametres set parametre={newCode}, unite={defaultUnit} WHERE parametre={code}""")
            .on("newCode" -> newCode.toDouble, "code" -> code.toDouble, "defaultUnit" -> defaultUnit.toDouble).executeUpdate()
        })

        val qualitometers: Seq[String] = SQL("""SELECT Distinct codebss FROM qualitometres WHERE codequalitometre in (select distinct codequalitometre from qualitometres_points_operations)""")
          .as(str("codebss") *)

        // Uses the same savepoint probe as getCountDelete, so rows in a missing or empty analyses
        // table are not moved and only the failure is logged.
        qualitometers.foreach(qualitometer => {
          val save = c.setSavepoint()

          Try{
            SQL("SELECT numanalyse from analyses_" + qualitometer + " limit 1").as(scalar[Double].single)
          } match {
            case Success(_) =>
              c.releaseSavepoint(save)
              result += (if(defaultUnit == "") {
                SQL("UPDATE analyses_" + qualitometer + " set codeparametre={newCode} WHERE codeparametre={code}")
                  .on("newCode" -> newCode, "code" -> code).executeUpdate()
              } else {
                SQL("UPDATE analyses_" + qualitometer + " set codeparametre={newCode}, codeunite={defaultUnit} WHERE codeparametre={code}")
                  .on("newCode" -> newCode, "code" -> code, "defaultUnit" -> defaultUnit).executeUpdate()
              })
            case Failure(err) =>
              logUtil.error(err.getMessage)
              c.rollback(save)
          }
        })

        // The sum of updated rows over all tables; 0 means nothing referred to code.
        result
    }
  }
}
