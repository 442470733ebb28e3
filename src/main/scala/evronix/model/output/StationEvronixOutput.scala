package evronix.model.output

import play.api.libs.json.{Format, Json}

/**
 * A station linked to an evronix, as the station services answer it.
 */
case class StationEvronixOutput(id: Int, code: String, name: Option[String])

object StationEvronixOutput {
  implicit val format: Format[StationEvronixOutput] = Json.format[StationEvronixOutput]
}
