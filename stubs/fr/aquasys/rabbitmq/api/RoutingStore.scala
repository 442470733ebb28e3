/*
 * Stand-in for the shared messaging library: the exchange every RPC route is published on, and the
 * broker connection that RPC, Producer and SSEUtil share. Host, port, credentials and virtual host
 * come from the rabbitmq.* settings of application.conf (localhost by default).
 */
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{BuiltinExchangeType, Connection, ConnectionFactory}
import com.typesafe.config.ConfigFactory

object RoutingStore {
  val RPC_EXCHANGE = "RPC_EXCHANGE"

  lazy val connection: Connection = {
    val config = ConfigFactory.load().getConfig("rabbitmq")
    val factory = new ConnectionFactory()
    factory.setHost(config.getString("host"))
    factory.setPort(config.getInt("port"))
    factory.setUsername(config.getString("username"))
    factory.setPassword(config.getString("password"))
    factory.setVirtualHost(config.getString("vhost"))
    val connection = factory.newConnection()
    val channel = connection.createChannel()
    channel.exchangeDeclare(RPC_EXCHANGE, BuiltinExchangeType.DIRECT, true)
    channel.close()
    connection
  }
}
