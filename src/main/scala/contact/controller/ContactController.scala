package contact.controller

import javax.inject.{Inject, Singleton}

import contact.dao.ContactDao
import contact.model.Contact
import contact.model.input.ContactInput
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._

@Singleton
class ContactController @Inject()(implicit contactDao: ContactDao, logUtil: LogUtil) {

  def get(message: JsValue): String = {
    message.validate(Contact.idRead).fold(
      error => {
        logUtil.error("Can't get contact :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.toJson(contactDao.get(id)).toString()
    )
  }

  def getAll(message: JsValue): String = {
    Json.toJson(contactDao.getAll()).toString()
  }

  def getCount(message: JsValue): String = {
    Json.obj("count" -> contactDao.getCount()).toString()
  }

  def create(message: JsValue): String = {
    message.validate(ContactInput.contactInputRead).fold(
      error => {
        logUtil.error("Can't create contact :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      contactInput => {
        val (inserted, code) = contactDao.create(contactInput)
        Json.obj("insert" -> inserted, "code" -> code).toString()
      }
    )
  }

  def update(message: JsValue): String = {
    message.validate(Contact.contactRead).fold(
      error => {
        logUtil.error("Can't update contact :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      contact => Json.obj("update" -> contactDao.update(contact), "insert" -> 0).toString()
    )
  }

  def delete(message: JsValue): String = {
    message.validate(Contact.idRead).fold(
      error => {
        logUtil.error("Can't delete contact :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.obj("delete" -> contactDao.delete(id)).toString()
    )
  }

  def getCountDelete(message: JsValue): String = {
    message.validate(Contact.idRead).fold(
      error => {
        logUtil.error("Can't count contact references :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => Json.obj("count" -> contactDao.getCountDelete(id)).toString()
    )
  }

  def purge(message: JsValue): String = {
    Json.obj("purge" -> contactDao.purge()).toString()
  }

  def replace(message: JsValue): String = {
    message.validate(Contact.replaceIdsRead).fold(
      error => {
        logUtil.error("Can't replace contact :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      ids => Json.obj("update" -> contactDao.replace(ids._1, ids._2)).toString()
    )
  }
}
