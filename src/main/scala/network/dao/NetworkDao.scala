/*
 * Declares persistence operations for networks, keyed by integer code with an extra lookup by
 * string Sandre code; Guice supplies AnormNetworkDao as the default implementation.
 */
package network.dao

import com.google.inject.ImplementedBy
import network.model.{Network, NetworkInput}

@ImplementedBy(classOf[AnormNetworkDao])
trait NetworkDao {

  def getAll(): Seq[Network]

  def get(code: Int): Option[Network]

  def getBySandreCode(code: String): Option[Network]

  def getMaxCode(): Int

  def getCount(): Int

  def update(network: Network): Int

  def purge(): Int

  def replace(code: Int, newCode: Int): Int

  def delete(code: Int): Int

  def getCountDelete(code: Int): Int

  def create(network: NetworkInput): (Int, Int)

}
