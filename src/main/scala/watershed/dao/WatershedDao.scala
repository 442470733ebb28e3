/*
 * Declares the storage contract for Watershed records: lookups and deletes by a Double code,
 * counts, and writes that report Int results.
 */
package watershed.dao

import com.google.inject.ImplementedBy
import watershed.model.Watershed

/**
 * Guice injects AnormWatershedDao for WatershedDao unless another binding overrides it.
 */
@ImplementedBy(classOf[AnormWatershedDao])
trait WatershedDao {

  def get(id: Double): Option[Watershed]

  def getAll(): Seq[Watershed]

  def getCount(): Int

  def update(watershed: Watershed): Int

  /**
   * Returns the new key as Option[Long], while get takes a Double, so callers convert the key
   * before looking the record up again.
   */
  def create(watershed: Watershed): Option[Long]

  def purge(): Int

  def replace(code: Double, newCode: Double): Int

  def delete(code: Double): Int

  def getCountDelete(code: Double): Int

}
