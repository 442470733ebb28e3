/*
 * Routes contact messages to ContactDao and answers with JSON strings. Reading handlers hand
 * answer the message, a Reads from Contact or ContactInput and a label; getAll, getCount and purge
 * ignore the message. Create takes a ContactInput rather than a Contact, and replies with the
 * DAO's insert count and the code it returns.
 */
package contact.controller

import javax.inject.{Inject, Singleton}

import contact.dao.ContactDao
import contact.model.Contact
import contact.model.input.ContactInput
import fr.aquasys.rabbitmq.util.LogUtil
import util.ControllerUtil.answer
import play.api.libs.json._

@Singleton
class ContactController @Inject()(implicit contactDao: ContactDao, logUtil: LogUtil) {

  def get(message: JsValue): String = {
    answer(message, Contact.idRead, "get contact")(id => Json.toJson(contactDao.get(id)))
  }

  def getAll(message: JsValue): String = {
    Json.toJson(contactDao.getAll()).toString()
  }

  def getCount(message: JsValue): String = {
    Json.obj("count" -> contactDao.getCount()).toString()
  }

  def create(message: JsValue): String = {
    answer(message, ContactInput.contactInputRead, "create contact") { contactInput =>
      // The pair is read as (rows inserted, code), the order the reply keys follow.
      val (inserted, code) = contactDao.create(contactInput)
      Json.obj("insert" -> inserted, "code" -> code)
    }
  }

  def update(message: JsValue): String = {
    answer(message, Contact.contactRead, "update contact")(contact => Json.obj("update" -> contactDao.update(contact), "insert" -> 0))
  }

  def delete(message: JsValue): String = {
    answer(message, Contact.idRead, "delete contact")(id => Json.obj("delete" -> contactDao.delete(id)))
  }

  def getCountDelete(message: JsValue): String = {
    answer(message, Contact.idRead, "count contact references")(id => Json.obj("count" -> contactDao.getCountDelete(id)))
  }

  def purge(message: JsValue): String = {
    Json.obj("purge" -> contactDao.purge()).toString()
  }

  def replace(message: JsValue): String = {
    // ids._1 is the message's id and ids._2 its replaceId, passed to replace in that order.
    answer(message, Contact.replaceIdsRead, "replace contact")(ids => Json.obj("update" -> contactDao.replace(ids._1, ids._2)))
  }
}
