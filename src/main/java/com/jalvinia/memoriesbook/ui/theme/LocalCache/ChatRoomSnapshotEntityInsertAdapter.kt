/*
 * Saves one ChatRoomSnapshotEntity as a row of chat_room_snapshots, with 27 columns. A row that
 * clashes on a key or unique constraint is replaced rather than rejected. Room prepares the
 * statement from createQuery and calls bind per entity, and bind fills positions in exactly the
 * column order of that query. The friend's profile is stored flat in columns 5 to 17, next to the
 * room's last-message summary, the friend's last-seen time, the unread count and two per-room
 * flags. Timestamps are split into separate seconds and nanoseconds columns, and each half can be
 * NULL on its own.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class ChatRoomSnapshotEntityInsertAdapter : EntityInsertAdapter<ChatRoomSnapshotEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `chat_room_snapshots` (`ownerUserId`,`chatRoomId`,`sortIndex`,`cachedAtMs`,`friendUid`,`friendUsername`,`friendPhotoUrl`,`friendEmail`,`friendFcmToken`,`friendLastSignInSeconds`,`friendLastSignInNanoseconds`,`friendAccountPrivate`,`friendShowActivityStatus`,`friendAllowMentions`,`friendAllowLocationTagging`,`friendDirectMessagePermission`,`friendPrivateNotifications`,`lastMessageText`,`lastMessageTimestampSeconds`,`lastMessageTimestampNanoseconds`,`lastMessageSenderId`,`friendLastSeenTimestampSeconds`,`friendLastSeenTimestampNanoseconds`,`unreadCount`,`lastMessageType`,`notificationsMuted`,`isMarkedUnread`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Positions run from 1 to 27 and must line up with the column list. A shift of one would, for
   * example, write the friend's email into the username column with no error.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ChatRoomSnapshotEntity) {
    statement.bindText(1, entity.ownerUserId)
    statement.bindText(2, entity.chatRoomId)
    // sortIndex is an Int widened to Long because bindLong is the only integer binder. The value
    // is unchanged.
    statement.bindLong(3, entity.sortIndex.toLong())
    statement.bindLong(4, entity.cachedAtMs)
    statement.bindText(5, entity.friendUid)
    statement.bindText(6, entity.friendUsername)
    val _tmpfriendPhotoUrl: String? = entity.friendPhotoUrl
    if (_tmpfriendPhotoUrl == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpfriendPhotoUrl)
    }
    statement.bindText(8, entity.friendEmail)
    statement.bindText(9, entity.friendFcmToken)
    val _tmpfriendLastSignInSeconds: Long? = entity.friendLastSignInSeconds
    if (_tmpfriendLastSignInSeconds == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpfriendLastSignInSeconds)
    }
    val _tmpfriendLastSignInNanoseconds: Int? = entity.friendLastSignInNanoseconds
    if (_tmpfriendLastSignInNanoseconds == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpfriendLastSignInNanoseconds.toLong())
    }
    // The friend's four boolean settings go to positions 12 to 15 as 1 or 0. privateNotifications
    // follows at 17, after the text permission at 16.
    val _tmp: Int = if (entity.friendAccountPrivate) 1 else 0
    statement.bindLong(12, _tmp.toLong())
    val _tmp_1: Int = if (entity.friendShowActivityStatus) 1 else 0
    statement.bindLong(13, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.friendAllowMentions) 1 else 0
    statement.bindLong(14, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.friendAllowLocationTagging) 1 else 0
    statement.bindLong(15, _tmp_3.toLong())
    statement.bindText(16, entity.friendDirectMessagePermission)
    val _tmp_4: Int = if (entity.friendPrivateNotifications) 1 else 0
    statement.bindLong(17, _tmp_4.toLong())
    // Every last-message field is nullable and checked separately. A room whose entity has none of
    // them stores NULL in columns 18 to 21, plus NULL in 25 if lastMessageType is also absent.
    val _tmplastMessageText: String? = entity.lastMessageText
    if (_tmplastMessageText == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmplastMessageText)
    }
    val _tmplastMessageTimestampSeconds: Long? = entity.lastMessageTimestampSeconds
    if (_tmplastMessageTimestampSeconds == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmplastMessageTimestampSeconds)
    }
    val _tmplastMessageTimestampNanoseconds: Int? = entity.lastMessageTimestampNanoseconds
    if (_tmplastMessageTimestampNanoseconds == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, _tmplastMessageTimestampNanoseconds.toLong())
    }
    val _tmplastMessageSenderId: String? = entity.lastMessageSenderId
    if (_tmplastMessageSenderId == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmplastMessageSenderId)
    }
    // The last-seen seconds and nanoseconds are independent nullable halves, like the last-message
    // timestamp above them. A seconds value of 1700000000 with null nanoseconds binds 1700000000
    // at position 22 and NULL at 23.
    val _tmpfriendLastSeenTimestampSeconds: Long? = entity.friendLastSeenTimestampSeconds
    if (_tmpfriendLastSeenTimestampSeconds == null) {
      statement.bindNull(22)
    } else {
      statement.bindLong(22, _tmpfriendLastSeenTimestampSeconds)
    }
    val _tmpfriendLastSeenTimestampNanoseconds: Int? = entity.friendLastSeenTimestampNanoseconds
    if (_tmpfriendLastSeenTimestampNanoseconds == null) {
      statement.bindNull(23)
    } else {
      statement.bindLong(23, _tmpfriendLastSeenTimestampNanoseconds.toLong())
    }
    // unreadCount is passed to bindLong without conversion, so the entity already holds it as a
    // Long.
    statement.bindLong(24, entity.unreadCount)
    val _tmplastMessageType: String? = entity.lastMessageType
    if (_tmplastMessageType == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, _tmplastMessageType)
    }
    // The mute flag and the marked-unread flag are the two room-level booleans. They fill the last
    // two positions, 26 and 27, as 1 or 0.
    val _tmp_5: Int = if (entity.notificationsMuted) 1 else 0
    statement.bindLong(26, _tmp_5.toLong())
    val _tmp_6: Int = if (entity.isMarkedUnread) 1 else 0
    statement.bindLong(27, _tmp_6.toLong())
  }
}
