/*
 * Reads taxons from the taxons table through Anorm. Each row gives a code, a name and a latin
 * name, the last two optional.
 */
package taxon.dao

import javax.inject.Inject

import anorm._
import fr.aquasys.daeau.referentials.taxon.model.Taxon
import play.api.db.Database

class AnormTaxonDao @Inject()(implicit db: Database) extends TaxonDao {
  /**
   * A null code fails the row, while a null nom or nomlatin becomes None.
   */
  private val parser: RowParser[Taxon] = {
    SqlParser.get[String]("code") ~
      SqlParser.get[Option[String]]("nom") ~
      SqlParser.get[Option[String]]("nomlatin") map {
      case code ~ name ~ latinName => Taxon(code, name, latinName)
    }
  }

  override def getAll(): Seq[Taxon] = {
    db.withConnection {
      implicit c =>
        SQL"select * from taxons order by code".as(parser.*)
    }
  }

  override def get(code: String): Option[Taxon] = {
    db.withConnection {
      implicit c =>
        // singleOpt gives None when no row matches and fails if more than one row shares the code.
        SQL"select * from taxons where code = $code".as(parser.singleOpt)
    }
  }
}
