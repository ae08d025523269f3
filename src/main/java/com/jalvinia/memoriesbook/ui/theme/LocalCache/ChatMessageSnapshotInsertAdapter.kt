/*
 * Writes one ChatMessageSnapshotEntity into the chat_message_snapshots table for Room's
 * EntityInsertAdapter. Room gets the SQL from createQuery, then calls bind to fill that
 * statement's 40 positional placeholders from the entity's properties. INSERT OR REPLACE means
 * that when a new row conflicts with an existing row on a primary key or unique constraint, SQLite
 * deletes the old row and inserts the new one instead of failing. The column order in the SQL and
 * the parameter indexes in bind must stay in lockstep.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class ChatMessageSnapshotInsertAdapter : EntityInsertAdapter<ChatMessageSnapshotEntity>() {
  /**
   * The 40 column names line up one-to-one with the 40 placeholders, and the position of each name
   * is the index bind uses for it. Adding, removing or reordering a column means changing this
   * list, the placeholder count and every later index in bind together.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `chat_message_snapshots` (`ownerUserId`,`chatRoomId`,`messageId`,`cachedAtMs`,`replyToMessageId`,`replyToMessageText`,`replyToSenderUsername`,`clientMessageId`,`senderId`,`senderUsername`,`senderPhotoUrl`,`text`,`type`,`storagePath`,`mediaUrl`,`mediaThumbnailUrl`,`edited`,`deleted`,`sharedPostId`,`sharedPostText`,`sharedPostThumbnailUrl`,`sharedPostAuthorName`,`sharedPostAuthorPhotoUrl`,`sharedPostDateMs`,`sharedCommentId`,`sharedCommentParentId`,`sharedCommentText`,`sharedCommentAuthorName`,`sharedCommentAuthorPhotoUrl`,`sharedProfileId`,`sharedProfileUsername`,`sharedProfilePhotoUrl`,`memoryGameId`,`memoryGameRole`,`memoryGameStatus`,`memoryGameLockedForUserId`,`reactionsJson`,`timestampSeconds`,`timestampNanoseconds`,`duration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * SQLite parameter indexes start at 1. Non-nullable properties are bound directly, and nullable
   * ones go through a null check that binds SQL NULL when no value is present.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ChatMessageSnapshotEntity) {
    // These text properties are bound without a null check, because bindText takes a non-null
    // String and so the properties must be non-nullable.
    statement.bindText(1, entity.ownerUserId)
    statement.bindText(2, entity.chatRoomId)
    statement.bindText(3, entity.messageId)
    // cachedAtMs is bound as a 64-bit integer with no conversion.
    statement.bindLong(4, entity.cachedAtMs)
    statement.bindText(5, entity.replyToMessageId)
    statement.bindText(6, entity.replyToMessageText)
    statement.bindText(7, entity.replyToSenderUsername)
    statement.bindText(8, entity.clientMessageId)
    statement.bindText(9, entity.senderId)
    statement.bindText(10, entity.senderUsername)
    // Each nullable property is read once into a local, so the null check and the bind see the
    // same value and Kotlin can smart-cast it to a non-null String.
    val _tmpSenderPhotoUrl: String? = entity.senderPhotoUrl
    if (_tmpSenderPhotoUrl == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpSenderPhotoUrl)
    }
    statement.bindText(12, entity.text)
    statement.bindText(13, entity.type)
    val _tmpStoragePath: String? = entity.storagePath
    if (_tmpStoragePath == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpStoragePath)
    }
    val _tmpMediaUrl: String? = entity.mediaUrl
    if (_tmpMediaUrl == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpMediaUrl)
    }
    val _tmpMediaThumbnailUrl: String? = entity.mediaThumbnailUrl
    if (_tmpMediaThumbnailUrl == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpMediaThumbnailUrl)
    }
    // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and false
    // becomes 0.
    val _tmp: Int = if (entity.edited) 1 else 0
    statement.bindLong(17, _tmp.toLong())
    val _tmp_1: Int = if (entity.deleted) 1 else 0
    statement.bindLong(18, _tmp_1.toLong())
    val _tmpSharedPostId: String? = entity.sharedPostId
    if (_tmpSharedPostId == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpSharedPostId)
    }
    val _tmpSharedPostText: String? = entity.sharedPostText
    if (_tmpSharedPostText == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpSharedPostText)
    }
    val _tmpSharedPostThumbnailUrl: String? = entity.sharedPostThumbnailUrl
    if (_tmpSharedPostThumbnailUrl == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpSharedPostThumbnailUrl)
    }
    val _tmpSharedPostAuthorName: String? = entity.sharedPostAuthorName
    if (_tmpSharedPostAuthorName == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpSharedPostAuthorName)
    }
    val _tmpSharedPostAuthorPhotoUrl: String? = entity.sharedPostAuthorPhotoUrl
    if (_tmpSharedPostAuthorPhotoUrl == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpSharedPostAuthorPhotoUrl)
    }
    // A nullable Long takes the same null-or-value path but is bound as an integer rather than
    // text.
    val _tmpSharedPostDateMs: Long? = entity.sharedPostDateMs
    if (_tmpSharedPostDateMs == null) {
      statement.bindNull(24)
    } else {
      statement.bindLong(24, _tmpSharedPostDateMs)
    }
    val _tmpSharedCommentId: String? = entity.sharedCommentId
    if (_tmpSharedCommentId == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, _tmpSharedCommentId)
    }
    val _tmpSharedCommentParentId: String? = entity.sharedCommentParentId
    if (_tmpSharedCommentParentId == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, _tmpSharedCommentParentId)
    }
    val _tmpSharedCommentText: String? = entity.sharedCommentText
    if (_tmpSharedCommentText == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, _tmpSharedCommentText)
    }
    val _tmpSharedCommentAuthorName: String? = entity.sharedCommentAuthorName
    if (_tmpSharedCommentAuthorName == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, _tmpSharedCommentAuthorName)
    }
    val _tmpSharedCommentAuthorPhotoUrl: String? = entity.sharedCommentAuthorPhotoUrl
    if (_tmpSharedCommentAuthorPhotoUrl == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, _tmpSharedCommentAuthorPhotoUrl)
    }
    val _tmpSharedProfileId: String? = entity.sharedProfileId
    if (_tmpSharedProfileId == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, _tmpSharedProfileId)
    }
    val _tmpSharedProfileUsername: String? = entity.sharedProfileUsername
    if (_tmpSharedProfileUsername == null) {
      statement.bindNull(31)
    } else {
      statement.bindText(31, _tmpSharedProfileUsername)
    }
    val _tmpSharedProfilePhotoUrl: String? = entity.sharedProfilePhotoUrl
    if (_tmpSharedProfilePhotoUrl == null) {
      statement.bindNull(32)
    } else {
      statement.bindText(32, _tmpSharedProfilePhotoUrl)
    }
    val _tmpMemoryGameId: String? = entity.memoryGameId
    if (_tmpMemoryGameId == null) {
      statement.bindNull(33)
    } else {
      statement.bindText(33, _tmpMemoryGameId)
    }
    val _tmpMemoryGameRole: String? = entity.memoryGameRole
    if (_tmpMemoryGameRole == null) {
      statement.bindNull(34)
    } else {
      statement.bindText(34, _tmpMemoryGameRole)
    }
    val _tmpMemoryGameStatus: String? = entity.memoryGameStatus
    if (_tmpMemoryGameStatus == null) {
      statement.bindNull(35)
    } else {
      statement.bindText(35, _tmpMemoryGameStatus)
    }
    val _tmpMemoryGameLockedForUserId: String? = entity.memoryGameLockedForUserId
    if (_tmpMemoryGameLockedForUserId == null) {
      statement.bindNull(36)
    } else {
      statement.bindText(36, _tmpMemoryGameLockedForUserId)
    }
    // reactionsJson is non-nullable and is bound as text with no null check.
    statement.bindText(37, entity.reactionsJson)
    val _tmpTimestampSeconds: Long? = entity.timestampSeconds
    if (_tmpTimestampSeconds == null) {
      statement.bindNull(38)
    } else {
      statement.bindLong(38, _tmpTimestampSeconds)
    }
    // The nanosecond part is an Int and is widened to Long, because bindLong is the integer binder
    // used here; a value such as 500000000 is stored unchanged.
    val _tmpTimestampNanoseconds: Int? = entity.timestampNanoseconds
    if (_tmpTimestampNanoseconds == null) {
      statement.bindNull(39)
    } else {
      statement.bindLong(39, _tmpTimestampNanoseconds.toLong())
    }
    // duration is non-nullable and is bound last, at the final placeholder 40.
    statement.bindLong(40, entity.duration)
  }
}
