/*
 * Contract for hydrological entity storage, bound by default through Guice to
 * AnormHydrologicalEntityDao; create answers (row count, code).
 */
package hydrologicalEntity.dao

import com.google.inject.ImplementedBy
import hydrologicalEntity.model.HydrologicalEntity

@ImplementedBy(classOf[AnormHydrologicalEntityDao])
trait HydrologicalEntityDao {

  def get(code: String): Option[HydrologicalEntity]

  def getAll(): Seq[HydrologicalEntity]

  def getCount(): Int

  def create(entity: HydrologicalEntity): (Int, String)

  def update(entity: HydrologicalEntity): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  /**
   * Answers the number of entities removed.
   */
  def purge(): Int

  def replace(code: String, newCode: String): Int
}
