/*
 * Declares the contact operations the controller calls, keyed by an Int code; Guice binds it to
 * AnormContactDao. create takes a ContactInput and returns two Ints.
 */
package contact.dao

import com.google.inject.ImplementedBy
import contact.model.Contact
import contact.model.input.ContactInput

@ImplementedBy(classOf[AnormContactDao])
trait ContactDao {

  def get(code: Int): Option[Contact]

  def getAll(): Seq[Contact]

  def getCount(): Int

  def update(contact: Contact): Int

  def create(contactInput: ContactInput): (Int, Int)

  def delete(code: Int): Int

  def getCountDelete(code: Int): Int

  def purge(): Int

  def replace(code: Int, newCode: Int): Int
}
