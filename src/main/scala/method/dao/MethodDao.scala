/*
 * Declares the persistence contract for methods, keyed by string code; Guice injects
 * AnormMethodDao wherever MethodDao is requested unless another binding overrides it.
 */
package method.dao

import com.google.inject.ImplementedBy
import method.model.{Method, MethodInput}

@ImplementedBy(classOf[AnormMethodDao])
trait MethodDao {

  def getAll(): Seq[Method]

  def get(code: String): Option[Method]

  def getCount(): Int

  def update(method: Method): Int

  def purge(): Int

  def replace(code: String, newCode: String): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def create(method: MethodInput): (String, Int)

}
