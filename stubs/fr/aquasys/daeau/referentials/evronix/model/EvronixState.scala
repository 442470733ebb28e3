/*
 * Stand-in for the shared EvronixState model. SKELETON: the evronix module fills it.
 */
package fr.aquasys.daeau.referentials.evronix.model

import play.api.libs.json._

case class EvronixState(code: String)

object EvronixState {
  implicit val format: Format[EvronixState] = Json.format[EvronixState]
}
