/*
 * Saves one CachedUserEntity as a row of the cached_users table, and replaces any existing row
 * that clashes with it on a key or unique constraint instead of failing. Room's insert adapter
 * prepares the statement from createQuery and then calls bind for each entity. The two methods
 * must therefore agree: the column list fixes where each value goes, and bind fills positions 1 to
 * 18 in that order. Booleans become 1 or 0, nullable fields become SQL NULL, and the JSON-named
 * list fields are stored as the text they already hold.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class CachedUserEntityInsertAdapter : EntityInsertAdapter<CachedUserEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `cached_users` (`uid`,`username`,`photoUrl`,`email`,`fcmToken`,`lastSignInSeconds`,`lastSignInNanoseconds`,`accountPrivate`,`showActivityStatus`,`allowMentions`,`allowLocationTagging`,`directMessagePermission`,`followersJson`,`followingJson`,`friendsJson`,`mutedStoryUserIdsJson`,`privateNotifications`,`cachedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Placeholder numbers start at 1 and follow the column list in createQuery. Adding or moving a
   * column means renumbering every later bind call, or values land in the wrong columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: CachedUserEntity) {
    statement.bindText(1, entity.uid)
    statement.bindText(2, entity.username)
    val _tmpphotoUrl: String? = entity.photoUrl
    if (_tmpphotoUrl == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpphotoUrl)
    }
    statement.bindText(4, entity.email)
    statement.bindText(5, entity.fcmToken)
    // The seconds half and the nanoseconds half of the sign-in time are checked separately, so
    // either one can be NULL while the other holds a value.
    val _tmplastSignInSeconds: Long? = entity.lastSignInSeconds
    if (_tmplastSignInSeconds == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmplastSignInSeconds)
    }
    val _tmplastSignInNanoseconds: Int? = entity.lastSignInNanoseconds
    if (_tmplastSignInNanoseconds == null) {
      statement.bindNull(7)
    } else {
      // The Int nanoseconds value is widened to Long because bindLong is the only integer binder,
      // and the value does not change. For example, 250000000 is stored as 250000000.
      statement.bindLong(7, _tmplastSignInNanoseconds.toLong())
    }
    val _tmp: Int = if (entity.accountPrivate) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    val _tmp_1: Int = if (entity.showActivityStatus) 1 else 0
    statement.bindLong(9, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.allowMentions) 1 else 0
    statement.bindLong(10, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.allowLocationTagging) 1 else 0
    statement.bindLong(11, _tmp_3.toLong())
    statement.bindText(12, entity.directMessagePermission)
    statement.bindText(13, entity.followersJson)
    statement.bindText(14, entity.followingJson)
    statement.bindText(15, entity.friendsJson)
    statement.bindText(16, entity.mutedStoryUserIdsJson)
    val _tmp_4: Int = if (entity.privateNotifications) 1 else 0
    statement.bindLong(17, _tmp_4.toLong())
    statement.bindLong(18, entity.cachedAtMs)
  }
}
