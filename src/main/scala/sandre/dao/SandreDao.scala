/*
 * Lookups of sandre codes. Guice binds this trait to AnormSandreDao unless another binding is
 * given.
 */
package sandre.dao

import com.google.inject.ImplementedBy
import sandre.model.ReferentialSandreCode

@ImplementedBy(classOf[AnormSandreDao])
trait SandreDao {

  def getAll(): Seq[ReferentialSandreCode]

  def getByField(field: String): Seq[ReferentialSandreCode]
}
