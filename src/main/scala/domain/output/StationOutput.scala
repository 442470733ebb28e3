package domain.output

import play.api.libs.json.{Format, Json}

/**
 * A station as the station services answer it; its code is its BSS code.
 */
case class StationOutput(id: Int, code: String, name: Option[String])

object StationOutput {
  implicit val format: Format[StationOutput] = Json.format[StationOutput]
}
