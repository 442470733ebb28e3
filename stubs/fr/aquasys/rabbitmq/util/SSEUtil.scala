/*
 * Stand-in for the shared library's server-sent events relay: publishes the message on the RPC
 * exchange under the given routing key, with the user it is meant for in the "user" header.
 */
package fr.aquasys.rabbitmq.util

import com.rabbitmq.client.AMQP
import fr.aquasys.rabbitmq.api.RoutingStore

import scala.collection.JavaConverters._

class SSEUtil {
  private lazy val channel = RoutingStore.connection.createChannel()

  def send(routing: String, message: String, user: String): Unit = synchronized {
    val props = new AMQP.BasicProperties.Builder().headers(Map[String, AnyRef]("user" -> user).asJava).build()
    channel.basicPublish(RoutingStore.RPC_EXCHANGE, routing, props, message.getBytes("UTF-8"))
  }
}
