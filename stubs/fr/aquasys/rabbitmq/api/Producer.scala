/*
 * Stand-in for the shared messaging library's RPC client: sendRPC publishes the body on the RPC
 * exchange under the routing key, with a reply queue and a correlation id, and completes with the
 * reply read as T.
 */
package fr.aquasys.rabbitmq.api

import java.util.UUID

import com.rabbitmq.client._
import play.api.libs.json.{Json, Reads}

import scala.concurrent.{Future, Promise}
import scala.util.Try

trait Producer {
  def sendRPC[T](routingKey: String, body: String)(implicit reads: Reads[T]): Future[T] = {
    val promise = Promise[T]()
    val channel = RoutingStore.connection.createChannel()
    val correlationId = UUID.randomUUID().toString
    val replyQueue = channel.queueDeclare().getQueue
    channel.basicConsume(replyQueue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, props: AMQP.BasicProperties, reply: Array[Byte]): Unit =
        if (props.getCorrelationId == correlationId) {
          promise.complete(Try(Json.parse(reply).as[T]))
          Try(channel.close())
        }
    })
    val props = new AMQP.BasicProperties.Builder().correlationId(correlationId).replyTo(replyQueue).build()
    channel.basicPublish(RoutingStore.RPC_EXCHANGE, routingKey, props, body.getBytes("UTF-8"))
    promise.future
  }
}
