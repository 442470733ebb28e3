package unit.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class UnitInput(code: String, name: Option[String] = None, symbol: Option[String] = None, status: Option[String] = None, creationDate: Option[DateTime] = None, updateDate: Option[DateTime] = None, author: Option[String] = None, comment: Option[String] = None, internationalName: Option[String] = None, active: Option[String] = None, internalCode: Option[String] = None)

object UnitInput {
  val readUpdateUnit: Reads[Unit] = Reads.pure(Unit(""))
}
