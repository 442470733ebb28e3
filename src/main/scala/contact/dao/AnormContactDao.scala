/*
 * Reads, writes and removes rows of the contacts table with Anorm over a Play Database, and keeps
 * other tables' references to a contact in step. Each method opens its own connection; create,
 * delete, getCountDelete, purge, exists and replace run theirs as transactions, so their
 * statements commit or roll back together. The same twelve reference columns, spread over ten
 * tables, are listed in delete, getCountDelete, exists and replace, so a new referencing column
 * has to be added to all four. purge reads every code, keeps those that exists finds unreferenced
 * and passes each to delete.
 */
package contact.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import contact.model.Contact
import contact.model.input.ContactInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.Database

/**
 * Both dependencies arrive as implicit constructor parameters; logUtil is used only by purge.
 */
class AnormContactDao @Inject()(implicit database : Database, logUtil: LogUtil) extends ContactDao {
  override def get(code: Int) : Option[Contact] = {
    database.withConnection { implicit connection =>
      // singleOpt yields None when no row matches the code, and fails rather than choosing one if
      // several rows share it.
      SQL"select * from contacts where codecontact=$code".as(Contact.parser.singleOpt)
    }
  }

  override def getAll() : Seq[Contact] = {
    database.withConnection { implicit  connection =>
      SQL"select * from contacts".as(Contact.parser.*)
    }
  }

  override def getCount(): Int = {
    database.withConnection { implicit  connection =>
      // COUNT over codecontact skips rows whose code is null, and gives 0 on an empty table.
      SQL"select count(codecontact) from contacts".as(scalar[Int].single)
    }
  }

  /**
   * Overwrites every listed column from the given contact, matching on contact.id; returns the
   * affected row count, so 0 means no contact had that id.
   */
  override def update(contact : Contact) : Int = {
    database.withConnection { implicit connection =>
      SQL"""
           update contacts set
           nom = ${contact.name},
           adresse = ${contact.address},
           codepostal = ${contact.postalBox},
           codecommune = ${contact.cityCode},
           telephone = ${contact.phoneTel},
           fax = ${contact.fax},
           comptebancaire = ${contact.bankCode},
           telbureau = ${contact.desktopTel},
           telportable = ${contact.mobile},
           email = ${contact.email},
           raisonsocial = ${contact.socialReason},
           titre = ${contact.title},
           telephone2 = ${contact.phoneTelSecond},
           commentaire = ${contact.comment},
           codecedex = ${contact.cedexCode}
           where codecontact = ${contact.id}""".executeUpdate()
    }
  }

  override def create(contactInput : ContactInput) : (Int, Int) = {
    database.withTransaction { implicit connection =>
      // The next code is the current highest codecontact plus one, read as a double; an empty
      // table gives 0 from coalesce, so the first contact gets 1, and a max of 41 gives 42. The
      // pair returned is (rows inserted, that code as Int). The table lock keeps concurrent creations
      // from reading the same maximum.
      SQL"lock table contacts in exclusive mode".execute()
      // The parser reads the result by the label "coalesce", the name given to the unaliased
      // expression; aliasing it in the query means changing this label too.
      val id = SQL"select coalesce(max(codecontact),0) from contacts".as(SqlParser.double("coalesce").single) + 1
      val result =
        // Column names and values are listed in the same order; codecontact is bound as the Double
        // id computed above.
        SQL"""
            INSERT INTO contacts("codecontact", "nom", "adresse", "codepostal",
            "codecommune", "telephone", "fax", "comptebancaire", "telbureau", "telportable", "email",  "raisonsocial",
            "titre", "telephone2", "commentaire", "codecedex")
            values ($id, ${contactInput.name}, ${contactInput.address}, ${contactInput.postalBox}, ${contactInput.cityCode}, ${contactInput.phoneTel},
            ${contactInput.fax}, ${contactInput.bankCode}, ${contactInput.desktopTel}, ${contactInput.mobile}, ${contactInput.email},
            ${contactInput.socialReason}, ${contactInput.title}, ${contactInput.phoneTelSecond}, ${contactInput.comment},
            ${contactInput.cedexCode})
      """.executeUpdate()
      (result, id.toInt)
    }
  }
  /**
   * Clears every reference to the contact, then removes the contact row, all in one transaction.
   * The returned count comes only from the final DELETE, so it is 0 when no contact had that code
   * even if references were cleared.
   */
  override def delete(code: Int): Int = database.withTransaction(implicit connection => {
    SQL"UPDATE piezometres set codecontact=null WHERE codecontact=$code".executeUpdate()
    SQL"UPDATE pluviometres set codecontact=null WHERE codecontact=$code".executeUpdate()
    // From here on the code is bound as a Double, while piezometres and pluviometres above compare
    // it as an Int.
    SQL"UPDATE qualitometres set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE stations_hydro set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_piezo_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_pluvio_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_qualito_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE lien_hydro_intervenants set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    SQL"UPDATE utilisateurs set codecontact=null WHERE codecontact=${code.toDouble}".executeUpdate()
    // The three role columns are cleared by separate statements, so a row naming the contact in
    // several roles has each of those columns cleared.
    SQL"UPDATE qualitometres_points_operations set contactproducteur=null WHERE contactproducteur=${code.toDouble}".executeUpdate()
    SQL"UPDATE qualitometres_points_operations set contactpreleveur=null WHERE contactpreleveur=${code.toDouble}".executeUpdate()
    SQL"UPDATE qualitometres_points_operations set contactdeterminateur=null WHERE contactdeterminateur=${code.toDouble}".executeUpdate()
    SQL"DELETE FROM contacts WHERE codecontact=${code.toDouble}".executeUpdate()
  })

  /**
   * Sums the references that delete would clear, one count per column. Example: 2 piezometres plus
   * one operation row with the contact as both producer and sampler gives 2 + 1 + 1 = 4, because
   * that row is counted once per matching column.
   */
  override def getCountDelete(code: Int): Int = database.withTransaction(implicit connection => {
    var result = 0
    result += SQL"SELECT count(codepiezometre) FROM piezometres WHERE codecontact=$code".as(scalar[Int].single)
    result += SQL"SELECT count(codepluviometre) FROM pluviometres WHERE codecontact=$code".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codestation) FROM stations_hydro WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_piezo_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_pluvio_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_qualito_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM lien_hydro_intervenants WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codecontact) FROM utilisateurs WHERE codecontact=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE contactproducteur=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE contactpreleveur=${code.toDouble}".as(scalar[Int].single)
    result += SQL"SELECT count(codequalitometre) FROM qualitometres_points_operations WHERE contactdeterminateur=${code.toDouble}".as(scalar[Int].single)
    result
  })

  /**
   * Returns how many contacts were removed. Example: 10 distinct codes, 7 still referenced, gives
   * logs of 10 and then 3, three delete calls and a result of 3.
   */
  override def purge(): Int = database.withTransaction(implicit connection => {
    // Codes are read as Int here, so each is passed to exists and delete in the same Int form
    // those methods convert as needed.
    val listOfCodes = SQL"SELECT DISTINCT codecontact FROM contacts".as(int("codecontact").*)
    logUtil.info("Found " + listOfCodes.size + " contacts")
    val listOfFinaleCodes = listOfCodes
      .filter(code => !exists(code))

    logUtil.info("Found " + listOfFinaleCodes.size + " contacts to delete")
    listOfFinaleCodes.foreach(delete)
    listOfFinaleCodes.size
  })

  // True as soon as one table still references the contact
  private def exists(code: Int): Boolean = database.withTransaction(implicit connection => {
    // Each later query runs only while total is still 0, so the scan stops at the first table that
    // holds a reference. COUNT always returns one row; getOrElse(0) covers only the case where it
    // returns none.
    var total =
      SQL"SELECT COUNT(codepiezometre) FROM piezometres WHERE codecontact=$code"
        .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codepluviometre) FROM pluviometres WHERE codecontact=$code"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codequalitometre) FROM qualitometres WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codestation) FROM stations_hydro WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codecontact) FROM lien_piezo_intervenants WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codecontact) FROM lien_pluvio_intervenants WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codecontact) FROM lien_qualito_intervenants WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codecontact) FROM lien_hydro_intervenants WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        SQL"SELECT COUNT(codecontact) FROM utilisateurs WHERE codecontact=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    if(total == 0)
      total =
        // One query with OR counts an operation row once even when it names the contact in several
        // roles; only whether the count is above zero matters here.
        SQL"SELECT COUNT(codequalitometre) FROM qualitometres_points_operations WHERE contactproducteur=${code.toDouble} or contactpreleveur=${code.toDouble} or contactdeterminateur=${code.toDouble}"
          .as(scalar[Int].singleOpt).getOrElse(0)

    total > 0
  })

  /**
   * Repoints every reference from code to newCode without touching the contacts table, so the old
   * contact remains and newCode is not checked against it. Returns the total rows updated: 2 users
   * and 1 piezometre give 3, and an operation row holding code in two roles adds 2.
   */
  override def replace(code : Int, newCode : Int) : Int = database.withTransaction(implicit connection => {
    var result = 0
    result += SQL"UPDATE piezometres set codecontact=$newCode WHERE codecontact=$code".executeUpdate()
    result += SQL"UPDATE pluviometres set codecontact=$newCode WHERE codecontact=$code".executeUpdate()
    // Like delete, the tables from here on receive both codes as Doubles, while the two above use
    // Int.
    result += SQL"UPDATE qualitometres set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE stations_hydro set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_piezo_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_pluvio_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_qualito_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE lien_hydro_intervenants set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE utilisateurs set codecontact=${newCode.toDouble} WHERE codecontact=${code.toDouble}".executeUpdate()
    // Each role column is updated on its own, so a row naming code as both producer and sampler
    // has both moved to newCode.
    result += SQL"UPDATE qualitometres_points_operations set contactproducteur=${newCode.toDouble} WHERE contactproducteur=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE qualitometres_points_operations set contactpreleveur=${newCode.toDouble} WHERE contactpreleveur=${code.toDouble}".executeUpdate()
    result += SQL"UPDATE qualitometres_points_operations set contactdeterminateur=${newCode.toDouble} WHERE contactdeterminateur=${code.toDouble}".executeUpdate()
    result
  })
}
