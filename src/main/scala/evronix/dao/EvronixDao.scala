package evronix.dao

import com.google.inject.ImplementedBy
import evronix.model.{Evronix, EvronixInput}

/**
 * Guice injects AnormEvronixDao wherever EvronixDao is requested unless another binding
 * overrides it.
 */
@ImplementedBy(classOf[AnormEvronixDao])
trait EvronixDao {

  def getAll(): Seq[Evronix]

  def get(code: String): Option[Evronix]

  def getCount(): Int

  def update(evronix: Evronix): Int

  def purge(): Int

  def replace(code: String, newCode: String): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def create(evronix: EvronixInput): (String, Int)
}
