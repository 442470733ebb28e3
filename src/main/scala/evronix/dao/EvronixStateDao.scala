/*
 * Contract for the evronix state store, bound by default through Guice to AnormEvronixStateDao.
 */
package evronix.dao

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.referentials.evronix.model.EvronixState

@ImplementedBy(classOf[AnormEvronixStateDao])
trait EvronixStateDao {

  def getStates(code: String): Seq[EvronixState]

  def create(state: EvronixState): (Int, Int)

  def update(state: EvronixState): Int

  def delete(id: Int): Int
}
