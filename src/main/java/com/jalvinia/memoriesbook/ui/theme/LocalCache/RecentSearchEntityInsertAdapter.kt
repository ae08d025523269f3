/*
 * Saves one RecentSearchEntity into recent_searches, and replaces any row that clashes on a key or
 * unique constraint. The normalized query, the display text and the search time in milliseconds
 * fill positions 1 to 3.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class RecentSearchEntityInsertAdapter : EntityInsertAdapter<RecentSearchEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `recent_searches` (`normalizedQuery`,`displayQuery`,`lastSearchedAtMs`) VALUES (?,?,?)"

  /**
   * The bind order must match the three columns in createQuery.
   */
  protected override fun bind(statement: SQLiteStatement, entity: RecentSearchEntity) {
    statement.bindText(1, entity.normalizedQuery)
    statement.bindText(2, entity.displayQuery)
    statement.bindLong(3, entity.lastSearchedAtMs)
  }
}
