/*
 * Read-only device access, bound by Guice to AnormDeviceDao.
 */
package device.dao

import com.google.inject.ImplementedBy
import device.model.Device

@ImplementedBy(classOf[AnormDeviceDao])
trait DeviceDao {

  def getAll(): Seq[Device]

  def get(code: String): Option[Device]
}
