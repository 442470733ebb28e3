package threshold

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import rpc.dao.PiezometerDao
import threshold.dao.{PiezometerThresholdDao, QualityThresholdDao, ThresholdDao}
import threshold.model.{QualityThreshold, Threshold, PiezometerThreshold}

/**
  * Controller for Threshold API
  */
@Singleton
class ThresholdController @Inject()(implicit thresholdDao: ThresholdDao, qualityThresholdDao: QualityThresholdDao,
                                    piezometerDao: PiezometerDao, piezometerThresholdDao: PiezometerThresholdDao,
                                    logUtil: LogUtil) {

  def getThreshold(message: JsValue) = {
    Json.toJson(thresholdDao.getAll).toString()
  }

  /**
    * Threshold by code
    * @param message threshold code
    * @return the threshold with this code, if any
    */
  def get(message: JsValue) = {
    message.validate(QualityThreshold.thresholdIdTypeRead).fold(
      error => {
        logUtil.error("Can't get quality threshold :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      code => {
        Json.toJson(thresholdDao.get(code)).toString()
      }
    )
  }

  /**
    * Quality Thresholds from a threshold branch (by code)
    * @param message threshold code
    * @return quality thresholds of a threshold branch
    */
  def getQualityThreshold(message: JsValue) = {
    message.validate(QualityThreshold.thresholdIdTypeRead).fold(
      error => {
        logUtil.error("Can't get quality threshold :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      id => {
        // The parent lookup takes a string code, so the validated id is turned into text before
        // the call.
        val parentsThresholds = thresholdDao.getByParent("" + id)
        // A null from getByParent is treated as no children, so only the branch's own quality
        // thresholds are returned.
        val result: Seq[QualityThreshold] = if (parentsThresholds != null) {
          val childsQualityThreshold: Seq[QualityThreshold] = parentsThresholds.flatMap(t => qualityThresholdDao.find(t.code))
          // The branch's own quality thresholds come first, followed by each child's in the order
          // getByParent returned them.
          qualityThresholdDao.find(id) ++ childsQualityThreshold
        } else {
          qualityThresholdDao.find(id)
        }

        Json.toJson(result).toString()
      })
  }

  /**
    * Piezometer thresholds for a piezometer id
    * @return piezometer thresholds of this piezometer
    */
  def getPiezometerThreshold(message: JsValue) = {
    message.validate(PiezometerThreshold.piezometerThresholdRead).fold(
      error => {
        logUtil.error("Can't validate id for having piezometer threshold :\n" + JsError.toJson(error))
        Json.obj("error" -> 400).toString()
      },
      id => {
        val piezometer = piezometerDao.get(id)
        // Thresholds are looked up by the piezometer's code, not by the id received.
        Json.toJson(piezometerThresholdDao.find(piezometer.code)).toString()
      }
    )
  }

  def getPiezometerThresholds(message: JsValue) = {
    Json.toJson(piezometerThresholdDao.getAll).toString()
  }

  /**
    * Update threshold perimeter
    * @param message json with data
    * @return the number of updated thresholds and 0 as insertion as they can't be added this way
    */
  def updateThreshold(message: JsValue): String = {
    message.validate(Threshold.thresholdRead) match {
      case JsSuccess(threshold, _) =>
        // Only an existing code is updated; this path never inserts, so "insert" is always 0.
        thresholdDao.get(threshold.code) match {
          case Some(_) =>
            Json.obj("update" -> thresholdDao.updateThreshold(threshold), "insert" -> 0).toString()
          case None =>
            Json.obj("error" -> 401).toString()
        }
      // Input that fails validation answers 401 here, not the 400 returned by the read methods.
      case _ =>
        Json.obj("error" -> 401).toString()
    }
  }
}
