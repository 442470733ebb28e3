/*
 * Declares persistence operations for supports keyed by string code; Guice binds it by default to
 * AnormSupportDao.
 */
package support.dao

import com.google.inject.ImplementedBy
import support.model.{Support, SupportInput}

@ImplementedBy(classOf[AnormSupportDao])
trait SupportDao {

  def getAll(): Seq[Support]

  def get(code: String): Option[Support]

  def getCount(): Int

  /**
   * Separate from create: takes a complete Support rather than a SupportInput and returns a String
   * instead of a pair.
   */
  def insert(support: Support): String

  def update(support: Support): Int

  def purge(): Int

  def replace(code: String, newCode: String): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def create(support: SupportInput): (String, Int)

}
