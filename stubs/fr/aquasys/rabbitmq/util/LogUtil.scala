/*
 * Stand-in for the shared library's logger: writes to Play's Logger.
 */
package fr.aquasys.rabbitmq.util

import play.api.Logger

class LogUtil {
  def info(message: String): Unit = Logger.info(message)

  def error(message: String): Unit = Logger.error(message)
}
