/*
 * Declares reads and the update for threshold headers; Guice uses the Anorm implementation unless
 * another binding is configured.
 */
package threshold.dao

import com.google.inject.ImplementedBy
import threshold.model.Threshold

@ImplementedBy(classOf[AnormThresholdDao])
trait ThresholdDao {
  def getAll(): Seq[Threshold]

  def get(id : Integer) : Option[Threshold]

  def getByParent(id: String): Seq[Threshold]

  def updateThreshold(threshold: Threshold) : Int
}
