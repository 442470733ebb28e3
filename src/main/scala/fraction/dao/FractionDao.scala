/*
 * Declares the persistence operations for fractions, looked up by code; Guice injects
 * AnormFractionDao wherever this trait is requested and no other binding is given.
 */
package fraction.dao

import com.google.inject.ImplementedBy
import fraction.model.FractionInput
import fraction.model.Fraction

@ImplementedBy(classOf[AnormFractionDao])
trait FractionDao {

  def getAll(): Seq[Fraction]

  def get(code: String): Option[Fraction]

  def getCount(): Int

  def update(fraction: Fraction): Int

  def purge(): Int

  def replace(code: String, newCode: String): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def create(fraction: FractionInput): (String, Int)

}
