/*
 * Reads piezometer thresholds from piezometres_seuils through Play's injected Database, mapping
 * rows with PiezometerThreshold.parser.
 */
package threshold.dao

import javax.inject.Inject
import anorm._
import play.api.db.Database
import threshold.model.PiezometerThreshold

class AnormPiezometerThresholdDao @Inject()(implicit db: Database) extends PiezometerThresholdDao {
  override def find(piezometerCode: String): Seq[PiezometerThreshold] =
    db.withConnection { implicit c =>
      // The piezometer code is bound as a query parameter, not spliced into the SQL; no matching
      // row gives an empty Seq.
      SQL"select * from piezometres_seuils where codebss=${piezometerCode}".as(PiezometerThreshold.parser.*)
    }

  override def getAll(): Seq[PiezometerThreshold] = db.withConnection { implicit c =>
    SQL"select * from piezometres_seuils".as(PiezometerThreshold.parser.*)
  }
}
