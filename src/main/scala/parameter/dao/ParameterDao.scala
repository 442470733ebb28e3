/*
 * Declares persistence operations for parameters keyed by string code; Guice binds it by default
 * to AnormParameterDao from the itf subpackage.
 */
package parameter.dao

import com.google.inject.ImplementedBy
import parameter.dao.itf.AnormParameterDao
import parameter.model.{Parameter, ParameterInput}

@ImplementedBy(classOf[AnormParameterDao])
trait ParameterDao {

  def getAll(): Seq[Parameter]

  def get(code: String): Option[Parameter]

  def getCalculateParameter(): Seq[Parameter]

  def getCount(): Int

  def update(parameter: Parameter): Int

  /**
   * Unlike the purge methods of the other DAOs here, this one takes a user name.
   */
  def purge(user: String): Int

  def replace(code: String, newCode: String): Int

  def delete(code: String): Int

  def getCountDelete(code: String): Int

  def create(parameter: ParameterInput): (String, Int)

}
