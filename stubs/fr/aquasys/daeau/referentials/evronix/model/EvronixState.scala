/*
 * Stand-in for the shared EvronixState model: one state of an evronix (its id, the evronix code,
 * the state).
 */
package fr.aquasys.daeau.referentials.evronix.model

import play.api.libs.json._

case class EvronixState(id: Int, code: String, state: Option[String])

object EvronixState {
  implicit val format: Format[EvronixState] = Json.format[EvronixState]
}
