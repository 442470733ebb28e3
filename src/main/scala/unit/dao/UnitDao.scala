/*
 * Declares the read, count and write operations on stored units. @ImplementedBy makes Guice supply
 * AnormUnitDao when no other binding is given.
 */
package unit.dao

import com.google.inject.ImplementedBy
import unit.model.{Unit, UnitInput}

@ImplementedBy(classOf[AnormUnitDao])
trait UnitDao {

  def getAll(): Seq[Unit]

  def getUnit(code: String): Option[Unit]

  def getCount(): Int

  def update(unit: Unit): Int

  def purge(): Int

  def replace(code: String, newCode: String): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def create(unit: UnitInput): (String, Int)

}
