/*
 * Declares piezometer threshold lookups; Guice falls back to the Anorm implementation when no
 * binding is given.
 */
package threshold.dao

import com.google.inject.ImplementedBy
import threshold.model.PiezometerThreshold

@ImplementedBy(classOf[AnormPiezometerThresholdDao])
trait PiezometerThresholdDao {
  def getAll(): Seq[PiezometerThreshold]

  def find(piezometerCode: String): Seq[PiezometerThreshold]
}
