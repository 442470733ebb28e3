/*
 * Declares the contributor operations, keyed by the Int codeintervenant; Guice binds it to
 * AnormContributorDao unless another binding is given. Int results of writes are row counts,
 * create returns the rows inserted with the new code, and the station lookups take a station id.
 */
package contributor.dao

import com.google.inject.ImplementedBy
import contributor.model.Contributor

@ImplementedBy(classOf[AnormContributorDao])
trait ContributorDao {

  def get(code: Int): Option[Contributor]

  def getBySiret(siret: String): Option[Contributor]

  def getAll(): Seq[Contributor]

  def getByCodes(codes: Seq[Int]): Seq[Contributor]

  def getMax(): Int

  def getCount(): Int

  def update(contributor: Contributor): Int

  def create(contributor: Contributor): (Int, Int)

  def delete(code: Int): Int

  def getCountDelete(code: Int): Int

  def purge(): Int

  def replace(code: Int, newCode: Int): Int

  def getByQualitometer(id: Int): Seq[Contributor]

  def getByPiezometer(id: Int): Seq[Contributor]

  def getByPluviometer(id: Int): Seq[Contributor]

  def getByHydrologicalStation(id: Int): Seq[Contributor]

  def getProducers(): Seq[Contributor]
}
