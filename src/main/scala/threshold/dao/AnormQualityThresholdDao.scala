/*
 * Reads quality thresholds from analyses_seuils, mapping rows with QualityThreshold.parser inside
 * a borrowed connection.
 */
package threshold.dao

import javax.inject.Inject
import anorm._
import play.api.db.Database
import threshold.model.QualityThreshold

class AnormQualityThresholdDao @Inject()(implicit db: Database) extends QualityThresholdDao {
  override def find(typeId: Int): Seq[QualityThreshold] =
    db.withConnection { implicit c =>
      // find keeps only rows of the given typeseuil whose typeliste is '0'; getAll applies neither
      // filter.
      SQL"select * from analyses_seuils where typeseuil=${typeId} and typeliste='0'".as(QualityThreshold.parser.*)
    }

  override def getAll(): Seq[QualityThreshold] = db.withConnection { implicit c =>
    SQL"select * from analyses_seuils".as(QualityThreshold.parser.*)
  }
}
