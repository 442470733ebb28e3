package contributor.controller

import play.api.libs.json._

// SKELETON: to be replaced by the module's real controller
class ContributorController {
  def get(message: JsValue): String = ???
  def getWithSiret(message: JsValue): String = ???
  def getMax(message: JsValue): String = ???
  def getCount(message: JsValue): String = ???
  def getWithId(message: JsValue): String = ???
  def update(message: JsValue): String = ???
  def create(message: JsValue): String = ???
  def getCountDelete(message: JsValue): String = ???
  def delete(message: JsValue): String = ???
  def purge(message: JsValue): String = ???
  def replace(message: JsValue): String = ???
  def findQualitometerStationContributors(message: JsValue): String = ???
  def findPiezometerStationContributors(message: JsValue): String = ???
  def findPluviometerStationContributors(message: JsValue): String = ???
  def findHydrologicalStationContributors(message: JsValue): String = ???
  def getAll(message: JsValue): String = ???
  def findPiezoTypeContributors(message: JsValue): String = ???
  def findPluvioTypeContributors(message: JsValue): String = ???
  def getStatuts(message: JsValue): String = ???
  def getDomains(message: JsValue): String = ???
  def getProducers(message: JsValue): String = ???
}
