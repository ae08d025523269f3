/*
 * Saves one ChatFriendSuggestionSnapshotEntity as a row of chat_friend_suggestion_snapshots, and
 * replaces any row it clashes with on a key or unique constraint. Room prepares the statement from
 * createQuery once and calls bind per entity, filling positions 1 to 16 in column order. The
 * owner, friend, sort position and cache time come first, followed by a copy of the friend's
 * profile fields. Booleans are stored as 1 or 0, and nullable fields as SQL NULL.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class ChatFriendSuggestionSnapshotEntityInsertAdapter : EntityInsertAdapter<ChatFriendSuggestionSnapshotEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `chat_friend_suggestion_snapshots` (`ownerUserId`,`friendUid`,`sortIndex`,`cachedAtMs`,`username`,`photoUrl`,`email`,`fcmToken`,`lastSignInSeconds`,`lastSignInNanoseconds`,`accountPrivate`,`showActivityStatus`,`allowMentions`,`allowLocationTagging`,`directMessagePermission`,`privateNotifications`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each bind index must match its column's place in the insert list. Position 16 is the last one,
   * and it must stay privateNotifications.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ChatFriendSuggestionSnapshotEntity) {
    statement.bindText(1, entity.ownerUserId)
    statement.bindText(2, entity.friendUid)
    // sortIndex is an Int and is widened to Long for bindLong. An index of 3 is stored as 3.
    statement.bindLong(3, entity.sortIndex.toLong())
    statement.bindLong(4, entity.cachedAtMs)
    statement.bindText(5, entity.username)
    val _tmpphotoUrl: String? = entity.photoUrl
    if (_tmpphotoUrl == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpphotoUrl)
    }
    statement.bindText(7, entity.email)
    statement.bindText(8, entity.fcmToken)
    // The sign-in seconds and nanoseconds are each nullable and checked on their own, so a missing
    // time leaves columns 9 and 10 as NULL.
    val _tmplastSignInSeconds: Long? = entity.lastSignInSeconds
    if (_tmplastSignInSeconds == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmplastSignInSeconds)
    }
    val _tmplastSignInNanoseconds: Int? = entity.lastSignInNanoseconds
    if (_tmplastSignInNanoseconds == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmplastSignInNanoseconds.toLong())
    }
    // True is bound as 1 and false as 0. For example, accountPrivate = true puts 1 at position 11.
    val _tmp: Int = if (entity.accountPrivate) 1 else 0
    statement.bindLong(11, _tmp.toLong())
    val _tmp_1: Int = if (entity.showActivityStatus) 1 else 0
    statement.bindLong(12, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.allowMentions) 1 else 0
    statement.bindLong(13, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.allowLocationTagging) 1 else 0
    statement.bindLong(14, _tmp_3.toLong())
    statement.bindText(15, entity.directMessagePermission)
    val _tmp_4: Int = if (entity.privateNotifications) 1 else 0
    statement.bindLong(16, _tmp_4.toLong())
  }
}
