package evronix.dao

import evronix.model.{Evronix, EvronixInput}

// SKELETON: to be replaced by the module's real DAO
class AnormEvronixDao extends EvronixDao {
  def getAll(): Seq[Evronix] = ???
  def get(code: String): Option[Evronix] = ???
  def getCount(): Int = ???
  def update(evronix: Evronix): Int = ???
  def purge(): Int = ???
  def replace(code: String, newCode: String): Int = ???
  def delete(code: String): Int = ???
  def getCountDelete(code: String): Int = ???
  def create(evronix: EvronixInput): (String, Int) = ???
}
