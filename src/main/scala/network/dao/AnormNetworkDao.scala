/*
 * Stores and reads networks in the reseaux table through Anorm, and maintains their links in four
 * station link tables (piezo, qualito, pluvio, hydro) and in user habilitations. Each method takes
 * its own connection or transaction from the injected Database. Reads map rows with
 * Network.parser, and writes return affected-row counts. Deleting a network first nulls its links
 * and then removes the row. Purge deletes each network that exists finds unused.
 */
package network.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import fr.aquasys.rabbitmq.util.LogUtil
import network.model.{Network, NetworkInput}
import play.api.db.Database

class AnormNetworkDao @Inject()(implicit db : Database, logUtil : LogUtil) extends NetworkDao{
  override def getAll(): Seq[Network] = db.withConnection{ implicit c =>
    SQL"select * from reseaux".as(Network.parser.*)
  }

  override def get(code : Int) : Option[Network] = db.withConnection{ implicit c =>
    SQL"select * from reseaux where codereseau=$code".as(Network.parser.singleOpt)
  }

  override def getBySandreCode(code : String) : Option[Network] = db.withConnection{ implicit c =>
    SQL"select * from reseaux where codesandre=$code".as(Network.parser.singleOpt)
  }

  /**
   * Returns the next free code, not the maximum: with codes 3 and 7 it yields 8, and when no value
   * is parsed the None branch yields 1.
   */
  override def getMaxCode(): Int = db.withConnection{ implicit c =>
    SQL("select max(codereseau) from reseaux")
      .as(scalar[Int].singleOpt) match {
      case Some(maxValue) => maxValue+1
      case None => 1
    }
  }

  /**
   * Inserts the code carried by the input as given, and returns that code paired with the
   * executeUpdate row count.
   */
  override def create(network: NetworkInput): (Int, Int) = db.withConnection {
    implicit c =>

      val result: Int =
        SQL"""INSERT INTO reseaux(codereseau,
                   libelle,
                   mnemonique,
                   finalite,
                   dce,
                   commentaire,
                   codesandre,
                   aediter)
                VALUES (
                ${network.code},
                ${network.name},
                ${network.mnemonic},
                ${network.finality},
                ${network.dce},
                ${network.comment},
                ${network.sandreCode},
                ${network.toEdit}
                )""".executeUpdate()
      (network.code, result)
  }

  /**
   * Matches the row on codereseau, which is never itself changed; returns 0 when no network has
   * that code.
   */
  override def update(network: Network) : Int = db.withConnection{ implicit c =>
    SQL"""update reseaux set
                 libelle=${network.name},
                 mnemonique=${network.mnemonic},
                 finalite=${network.finality},
                 dce=${network.dce},
                 commentaire=${network.comment},
                 codesandre=${network.sandreCode},
                 aediter=${network.toEdit}
                 where codereseau=${network.code}""".executeUpdate()
  }

  override def getCount(): Int = db.withConnection{ implicit c =>
    SQL"select count(codereseau) from reseaux".as(scalar[Int].single)
  }
 /**
   * This method delete a network
   *
   * @param code of the network
   * @return int
   */
  override def delete(code: Int): Int = db.withTransaction{ implicit c =>
    deleteNetwork(code)
  }

  /**
   * Sums link rows across the four station tables only, without habilitations; for example, 2
   * piezo links and 1 hydro link give 3. The qualito and hydro tables are queried with the code
   * bound as a Double, as everywhere else in this class.
   */
  override def getCountDelete(code: Int): Int = {
    db.withTransaction { implicit c =>
      var result: Int = 0
      result +=
        SQL"SELECT count(codereseau) FROM lien_piezo_reseaux WHERE codereseau=$code"
          .as(scalar[Int].single)
      result +=
        SQL"SELECT count(codereseau) FROM lien_qualito_reseaux WHERE codereseau=${code.toDouble}"
          .as(scalar[Int].single)
      result +=
        SQL"SELECT count(codereseau) FROM lien_pluvio_reseaux WHERE codereseau=$code"
          .as(scalar[Int].single)
      result +=
        SQL"SELECT count(codereseau) FROM lien_hydro_reseaux WHERE codereseau=${code.toDouble}"
          .as(scalar[Int].single)
      result
    }
  }

  /**
    * This method delete a network
    *
    * @param code of the network
    * @return int
    */
  private def deleteNetwork(code: Int): Int = {
    // Links are nulled before the reseaux row is deleted, so link rows survive without a network.
    // The returned count comes only from the final delete, so it is 1 or 0.
    db.withTransaction { implicit c =>
      SQL"UPDATE lien_piezo_reseaux set codereseau=null WHERE codereseau=$code"
        .executeUpdate()
      SQL"UPDATE lien_qualito_reseaux set codereseau=null WHERE codereseau=${code.toDouble}"
        .executeUpdate()
      SQL"UPDATE lien_pluvio_reseaux set codereseau=null WHERE codereseau=$code"
        .executeUpdate()
      SQL"UPDATE lien_hydro_reseaux set codereseau=null WHERE codereseau=${code.toDouble}"
        .executeUpdate()
      // The pattern is concatenated before binding, so code 12 gives "%RESEAUX_12", matching
      // habilitations that end with it.
      SQL"DELETE FROM utilisateurs_habilitations WHERE habilitation like ${"%RESEAUX_" + code} "
          .executeUpdate()
      SQL"DELETE FROM reseaux WHERE codereseau=$code".executeUpdate()
    }
  }

  /**
    * Purge networks
    * @return number of purged networks
    */
  override def purge() : Int = {
    db.withTransaction { implicit c =>
      // Every distinct code is checked, and only those with no link and no habilitation are passed
      // to delete one by one.
      val listOfCodes : Seq[Int] = SQL"SELECT Distinct codereseau FROM reseaux".as(int("codereseau").*)
      logUtil.info("Found " + listOfCodes + " networks")
      val listOfFinaleCodes = listOfCodes.filter{ code =>
        !exists(code)
      }
      logUtil.info("Found " + listOfFinaleCodes.size + " networks to delete")
      listOfFinaleCodes.foreach(code => delete(code))
      // Returns how many networks were selected for deletion, not the sum of deleted rows.
      listOfFinaleCodes.size
    }
  }

  /**
    * This method verifies if a network is used
    *
    * @param code of the network
    * @return boolean
    */
  private def exists(code: Int): Boolean = db.withTransaction { implicit c =>

    // Each later count runs only while total is still 0, so the checks stop at the first table
    // that uses the code. Unlike getCountDelete, habilitations also count as a use.
    var total = SQL"select count(codereseau) from lien_piezo_reseaux where codereseau=$code"
        .as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"select count(codereseau) from lien_qualito_reseaux where codereseau=${code.toDouble}"
        .as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"select count(codereseau) from lien_pluvio_reseaux where codereseau=$code"
        .as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"select count(codereseau) from lien_hydro_reseaux where codereseau=${code.toDouble}"
        .as(scalar[Int].singleOpt).getOrElse(0)
    if(total == 0) total = SQL"select count(habilitation) from utilisateurs_habilitations where habilitation like ${"%RESEAUX_" + code}"
        .as(scalar[Int].singleOpt).getOrElse(0)
    total > 0
  }

  /**
   * Moves every station link from code to newCode and deletes the old code's habilitations, but
   * neither creates habilitations for newCode nor removes the old reseaux row. The result sums all
   * affected rows; for example, 2 piezo links and 1 habilitation give 3.
   */
  override def replace(code: Int,newCode : Int): Int = {
    db.withTransaction { implicit c =>
      var result: Int = 0
      result += SQL"UPDATE lien_piezo_reseaux set codereseau=$newCode WHERE codereseau=$code"
        .executeUpdate()
      result += SQL"UPDATE lien_qualito_reseaux set codereseau=${newCode.toDouble} WHERE codereseau=${code.toDouble}"
        .executeUpdate()
      result += SQL"UPDATE lien_pluvio_reseaux set codereseau=$newCode WHERE codereseau=$code"
        .executeUpdate()
      result += SQL"UPDATE lien_hydro_reseaux set codereseau=${newCode.toDouble} WHERE codereseau=${code.toDouble}"
        .executeUpdate()
      result += SQL"DELETE FROM utilisateurs_habilitations WHERE habilitation like ${"%RESEAUX_" + code}"
        .executeUpdate()
      result
    }
  }

}
