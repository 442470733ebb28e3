package method.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class MethodInput(code: String, name: String, status: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, reference: Option[String] = None, comment: Option[String] = None, longLabel: Option[String] = None, internationalName: Option[String] = None, active: Option[String] = None)
