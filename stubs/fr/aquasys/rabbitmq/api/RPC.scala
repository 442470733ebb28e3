/*
 * Stand-in for the shared messaging library's RPC server: initRPC() names a queue, an exchange and
 * the routes; consume() declares them, binds every routing key and answers each request with its
 * route's handler, published to the request's reply_to with its correlation_id. Requests are
 * handled side by side, so a long one does not hold back the others.
 */
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client._
import play.api.Logger
import play.api.libs.json.{JsValue, Json}

import scala.concurrent.{ExecutionContext, Future}
import scala.util.Try

trait RPC {
  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])])

  def consume(): Unit = {
    val (queue, exchange, routes) = initRPC()
    val handlers = routes.map(route => route._2 -> route._1).toMap
    val channel = RoutingStore.connection.createChannel()
    channel.exchangeDeclare(exchange, BuiltinExchangeType.DIRECT, true)
    channel.queueDeclare(queue, true, false, false, null)
    handlers.keys.foreach(channel.queueBind(queue, exchange, _))
    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, props: AMQP.BasicProperties, body: Array[Byte]): Unit =
        Future {
          val answer = Try(Json.parse(body)).toOption match {
            case None => Json.obj("error" -> 400).toString()
            case Some(json) => Try(handlers(envelope.getRoutingKey)(json)).recover { case e =>
              Logger.error(s"${envelope.getRoutingKey} failed", e)
              Json.obj("error" -> 500).toString()
            }.get
          }
          if (props.getReplyTo != null) channel.synchronized {
            val replyProps = new AMQP.BasicProperties.Builder().correlationId(props.getCorrelationId).build()
            channel.basicPublish("", props.getReplyTo, replyProps, answer.getBytes("UTF-8"))
          }
        }(ExecutionContext.global)
    })
  }
}
