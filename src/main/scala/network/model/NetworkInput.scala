package network.model

import anorm.RowParser
import org.joda.time.DateTime
import play.api.libs.json._

// SKELETON: to be replaced by the module's real model
case class NetworkInput(code: Int, name: Option[String] = None, mnemonic: Option[String] = None, finality: Option[String] = None, dce: Option[String] = None, comment: Option[String] = None, sandreCode: Option[String] = None, toEdit: Option[String] = None)
