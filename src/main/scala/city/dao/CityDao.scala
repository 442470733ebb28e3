/*
 * Lists the city operations the controllers use; Guice binds it to AnormCityDao by default. The
 * Int results are row counts, and create also returns the city code.
 */
package city.dao

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.referentials.city.model.City

@ImplementedBy(classOf[AnormCityDao])
trait CityDao {

  def get(code: String): Option[City]

  def getAll(): Seq[City]

  def getCount(): Int

  def getCedex(): Seq[Double]

  def create(city: City): (Int, String)

  def update(city: City): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def purge(): Int

  def replace(code: String, newCode: String): Int
}
