/*
 * Implements ContributorDao with Anorm SQL over the injected Play Database. The four tables in
 * links tie contributors to stations by codeintervenant; delete, getCountDelete and replace walk
 * that list, while purge and the station lookups name the tables directly. Writes that run several
 * statements (create, delete, replace) use one transaction, so a failure part way rolls all of
 * them back; reads and update use a plain connection.
 */
package contributor.dao

import javax.inject.Inject

import anorm.SqlParser._
import anorm._
import contributor.model.Contributor
import play.api.db.Database

/**
 * Anorm access to the intervenants table; the four station link tables lien_*_intervenants point to
 * a contributor through codeintervenant.
 */
class AnormContributorDao @Inject()(implicit database: Database) extends ContributorDao {
  /**
   * delete, getCountDelete and replace cover exactly these tables; purge and the four getBy
   * lookups spell the names out separately, so the two must agree.
   */
  private val links = Seq("lien_piezo_intervenants", "lien_pluvio_intervenants", "lien_qualito_intervenants",
    "lien_hydro_intervenants")

  override def get(code: Int): Option[Contributor] = database.withConnection { implicit connection =>
    SQL"select * from intervenants where codeintervenant=$code".as(Contributor.parser.singleOpt)
  }

  override def getBySiret(siret: String): Option[Contributor] = database.withConnection { implicit connection =>
    // siret is not the key, so two contributors sharing a siret make singleOpt fail rather than
    // pick one.
    SQL"select * from intervenants where siret=$siret".as(Contributor.parser.singleOpt)
  }

  override def getAll(): Seq[Contributor] = database.withConnection { implicit connection =>
    SQL"select * from intervenants order by codeintervenant".as(Contributor.parser.*)
  }

  /**
   * An empty list returns Nil without a query, since in () is not valid SQL; Anorm expands the Seq
   * parameter into one placeholder per code, e.g. codes 3 and 7 become in (?, ?).
   */
  override def getByCodes(codes: Seq[Int]): Seq[Contributor] = if (codes.isEmpty) Nil else {
    database.withConnection { implicit connection =>
      SQL"select * from intervenants where codeintervenant in ($codes) order by codeintervenant".as(Contributor.parser.*)
    }
  }

  // 0 when there is no contributor
  override def getMax(): Int = database.withConnection { implicit connection =>
    SQL"select coalesce(max(codeintervenant),0) from intervenants".as(scalar[Int].single)
  }

  override def getCount(): Int = database.withConnection { implicit connection =>
    SQL"select count(*) from intervenants".as(scalar[Int].single)
  }

  override def update(contributor: Contributor): Int = database.withConnection { implicit connection =>
    // Returns the rows updated, 0 when no contributor has this code; every column is overwritten,
    // so a None field sets it to null.
    SQL"""
         update intervenants set
         nom = ${contributor.name},
         siret = ${contributor.siret},
         adresse = ${contributor.address},
         codepostal = ${contributor.postalCode},
         codecommune = ${contributor.cityCode},
         telephone = ${contributor.phoneTel},
         email = ${contributor.email},
         commentaire = ${contributor.comment},
         statut = ${contributor.statut},
         domaine = ${contributor.domain}
         where codeintervenant = ${contributor.code}""".executeUpdate()
  }

  /** The new code is the highest plus one; the pair is (rows inserted, that code). */
  override def create(contributor: Contributor): (Int, Int) = database.withTransaction { implicit connection =>
    // With codes up to 41 the new one is 42; on an empty table coalesce gives 0, so the first code
    // is 1.
    val code = SQL"select coalesce(max(codeintervenant),0) from intervenants".as(scalar[Int].single) + 1
    val result =
      SQL"""
          insert into intervenants(codeintervenant, nom, siret, adresse, codepostal, codecommune, telephone, email,
          commentaire, statut, domaine)
          values ($code, ${contributor.name}, ${contributor.siret}, ${contributor.address}, ${contributor.postalCode},
          ${contributor.cityCode}, ${contributor.phoneTel}, ${contributor.email}, ${contributor.comment},
          ${contributor.statut}, ${contributor.domain})
      """.executeUpdate()
    (result, code)
  }

  /** The contributor's station links are deleted with it; only the contributor rows are counted. */
  override def delete(code: Int): Int = database.withTransaction { implicit connection =>
    // Links are removed before the contributor row, all inside the transaction, so a failure
    // leaves both in place.
    links.foreach(link => SQL"delete from #$link where codeintervenant=$code".executeUpdate())
    SQL"delete from intervenants where codeintervenant=$code".executeUpdate()
  }

  override def getCountDelete(code: Int): Int = database.withConnection { implicit connection =>
    // #$link splices the table name literally; the result is the sum of the four counts, 0 when
    // the contributor has no link.
    links.map(link => SQL"select count(*) from #$link where codeintervenant=$code".as(scalar[Int].single)).sum
  }

  /** Deletes the contributors that no station link names. */
  override def purge(): Int = database.withConnection { implicit connection =>
    // A single statement, so no transaction is opened; the result is the number of contributors
    // removed.
    SQL"""delete from intervenants i where
         not exists (select 1 from lien_piezo_intervenants l where l.codeintervenant = i.codeintervenant) and
         not exists (select 1 from lien_pluvio_intervenants l where l.codeintervenant = i.codeintervenant) and
         not exists (select 1 from lien_qualito_intervenants l where l.codeintervenant = i.codeintervenant) and
         not exists (select 1 from lien_hydro_intervenants l where l.codeintervenant = i.codeintervenant)""".executeUpdate()
  }

  /** Moves every station link from code to newCode; the old contributor stays. */
  override def replace(code: Int, newCode: Int): Int = database.withTransaction { implicit connection =>
    // The result sums the links moved across the four tables, e.g. 1 piezometer and 2 qualitometer
    // links give 3.
    links.map(link => SQL"update #$link set codeintervenant=$newCode where codeintervenant=$code".executeUpdate()).sum
  }

  /** The contributors linked to station id in the link table, whose station column is column. */
  private def getByStation(link: String, column: String, id: Int): Seq[Contributor] = database.withConnection { implicit connection =>
    // link and column are spliced as literal SQL from the fixed names the four public lookups
    // pass, and only id is bound; the sub-select lets a contributor linked twice to a station
    // appear once.
    SQL"""select * from intervenants where codeintervenant in
         (select codeintervenant from #$link where #$column=$id) order by codeintervenant"""
      .as(Contributor.parser.*)
  }

  override def getByQualitometer(id: Int): Seq[Contributor] = getByStation("lien_qualito_intervenants", "codequalitometre", id)

  override def getByPiezometer(id: Int): Seq[Contributor] = getByStation("lien_piezo_intervenants", "codepiezometre", id)

  override def getByPluviometer(id: Int): Seq[Contributor] = getByStation("lien_pluvio_intervenants", "codepluviometre", id)

  override def getByHydrologicalStation(id: Int): Seq[Contributor] = getByStation("lien_hydro_intervenants", "codestation", id)

  /** The producers are the contributors of at least one qualitometer, whose analyses they produce. */
  override def getProducers(): Seq[Contributor] = database.withConnection { implicit connection =>
    SQL"""select * from intervenants where codeintervenant in
         (select codeintervenant from lien_qualito_intervenants) order by codeintervenant""".as(Contributor.parser.*)
  }
}
