package contact.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class Contact(id: Int, name: Option[String] = None, email: Option[String] = None, address: Option[String] = None,
  postalBox: Option[String] = None, cityCode: Option[String] = None, phoneTel: Option[String] = None,
  fax: Option[String] = None, bankCode: Option[String] = None, desktopTel: Option[String] = None,
  mobile: Option[String] = None, socialReason: Option[String] = None, title: Option[String] = None,
  phoneTelSecond: Option[String] = None, comment: Option[String] = None, cedexCode: Option[Double] = None)

object Contact {
  def parser: RowParser[Contact] = ???
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
  val replaceIdsRead: Reads[(Int, Int)] = Reads.pure((0, 0))
}
