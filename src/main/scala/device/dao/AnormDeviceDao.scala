/*
 * Reads the appareils table through Anorm, listing all rows ordered by code or finding one by
 * code, where singleOpt gives None when no row matches.
 */
package device.dao

import javax.inject.Inject

import anorm._
import device.model.Device
import play.api.db.Database

class AnormDeviceDao @Inject()(implicit db: Database) extends DeviceDao {
  override def getAll(): Seq[Device] = {
    db.withConnection {
      implicit c =>
        SQL"select * from appareils order by code".as(Device.parser.*)
    }
  }

  override def get(code: String): Option[Device] = {
    db.withConnection {
      implicit c =>
        SQL"select * from appareils where code = $code".as(Device.parser.singleOpt)
    }
  }
}
