/*
 * Declares quality threshold lookups, bound by default in Guice to the Anorm implementation.
 */
package threshold.dao

import com.google.inject.ImplementedBy
import threshold.model.QualityThreshold

@ImplementedBy(classOf[AnormQualityThresholdDao])
trait QualityThresholdDao {

  def find(typeId: Int): Seq[QualityThreshold]

  def getAll(): Seq[QualityThreshold]

}
