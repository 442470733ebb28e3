import play.api.inject.guice.GuiceApplicationBuilder

/**
 * Starts the service: builds the Play application from application.conf and sets the referential
 * controller consuming its queue on the broker.
 */
object Main {
  lazy val application = new GuiceApplicationBuilder().build()

  def main(args: Array[String]): Unit = application.injector.instanceOf[ReferencialController].consume()
}
