package fraction.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class FractionInput(code: String, name: Option[String] = None, state: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, comment: Option[String] = None, internationalName: Option[String] = None, nature: Option[String] = None, supportCode: Option[String] = None)
