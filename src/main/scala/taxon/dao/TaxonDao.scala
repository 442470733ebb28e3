/*
 * Lookups of taxons. Guice uses AnormTaxonDao unless another binding is given.
 */
package taxon.dao

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.referentials.taxon.model.Taxon

@ImplementedBy(classOf[AnormTaxonDao])
trait TaxonDao {

  def getAll(): Seq[Taxon]

  def get(code: String): Option[Taxon]
}
