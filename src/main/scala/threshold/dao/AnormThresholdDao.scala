/*
 * Reads and updates threshold headers in analyses_seuils_titres: all of them, one by code, or
 * those sharing a reference code, plus rewriting one row's editable columns.
 */
package threshold.dao

import javax.inject.Inject

import anorm._
import play.api.db.Database
import threshold.model.Threshold

class AnormThresholdDao @Inject()(implicit db: Database) extends ThresholdDao {
  override def getAll(): Seq[Threshold] = db.withConnection { implicit c =>
    SQL"select * from analyses_seuils_titres".as(Threshold.parser.*)
  }

   override def get(id : Integer) : Option[Threshold] = db.withConnection { implicit c =>
     // singleOpt gives None when no row has this code and fails if several do.
     SQL"select * from analyses_seuils_titres where code = $id".as(Threshold.parser.singleOpt)
  }

  override def getByParent(id: String): Seq[Threshold] = db.withConnection{ implicit c =>
    SQL"select * from analyses_seuils_titres where codereference = $id".as(Threshold.parser.*)
  }

  /**
   * Overwrites name, status, comment and reference code on the row whose code matches, returning
   * the updated row count, 0 when none matches.
   */
  override def updateThreshold(threshold: Threshold) = {
    db.withConnection {
      implicit c =>
        SQL"""UPDATE analyses_seuils_titres set
                  libelle = ${threshold.name},
                  statut = ${threshold.status},
                  commentaire = ${threshold.comment},
                  codereference = ${threshold.referenceCode}
                  where code=${threshold.code}
            """.executeUpdate()
    }
  }

}
