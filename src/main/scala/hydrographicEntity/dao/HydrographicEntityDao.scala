/*
 * Read-only contract for hydrographic entities, bound by default through Guice to
 * AnormHydrographicEntityDao.
 */
package hydrographicEntity.dao

import com.google.inject.ImplementedBy
import hydrographicEntity.model.HydrographicEntity

@ImplementedBy(classOf[AnormHydrographicEntityDao])
trait HydrographicEntityDao {

  def get(code: String): Option[HydrographicEntity]

  def getAll(): Seq[HydrographicEntity]
}
