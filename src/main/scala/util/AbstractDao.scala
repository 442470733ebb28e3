package util

import anorm._

/**
 * SQL shared by the Anorm DAOs.
 */
object AbstractDao {
  /**
   * An insert into table with one named parameter per column, to be bound with on().
   */
  def insert(table: String, columns: Seq[String]): SqlQuery =
    SQL(s"insert into $table(${columns.mkString(", ")}) values (${columns.map(column => s"{$column}").mkString(", ")})")
}
