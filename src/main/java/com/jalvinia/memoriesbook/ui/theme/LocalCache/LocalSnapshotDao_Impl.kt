/*
 * Implements LocalSnapshotDao on top of a RoomDatabase and keeps local copies of recent searches,
 * feed posts, cached users, chat rooms, chat friend suggestions and chat messages in six SQLite
 * tables. Writes use one EntityInsertAdapter per table, built once. Each adapter pairs an INSERT
 * OR REPLACE statement with a bind method whose 1-based indices follow that statement's column
 * list, and each write runs through performSuspending inside a write transaction. One-shot reads
 * run on a read-only connection, while the observe methods wrap a query in createFlow so it runs
 * again whenever its named table changes. The replace methods run the interface's own default
 * bodies inside performInTransactionSuspending, so their steps share one transaction. Rows become
 * entities again through by-name column lookup, isNull checks on nullable columns, and decoding
 * stored 0/1 integers as booleans.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The suppressions silence warnings that the mechanical style of this class would raise, such as
 * shadowed names, unused lambda parameters and unchecked casts. They change no runtime behaviour.
 * The class takes the RoomDatabase in its constructor and keeps it as the single source of
 * connections for every query and insert below.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL", "PrivatePropertyName", "ListIterator", "NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
public class LocalSnapshotDao_Impl(
  __db: RoomDatabase,
) : LocalSnapshotDao {
  /**
   * Every method passes this database to performSuspending, performInTransactionSuspending or
   * createFlow. Those helpers hand out the connection, so no method here opens or holds a
   * connection itself.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter for recent_searches. Each adapter field is assigned exactly once in init and
   * reused for every later insert into its table.
   */
  private val __insertAdapterOfRecentSearchEntity: EntityInsertAdapter<RecentSearchEntity>

  /**
   * Insert adapter for feed_post_snapshots. insertFeedPosts uses it, and so may the default
   * replaceFeed body that the interface supplies.
   */
  private val __insertAdapterOfFeedPostSnapshotEntity: EntityInsertAdapter<FeedPostSnapshotEntity>

  /**
   * Insert adapter for cached_users. upsertUsers uses it with a whole list per call.
   */
  private val __insertAdapterOfCachedUserEntity: EntityInsertAdapter<CachedUserEntity>

  /**
   * Insert adapter for chat_room_snapshots. insertChatRooms uses it.
   */
  private val __insertAdapterOfChatRoomSnapshotEntity: EntityInsertAdapter<ChatRoomSnapshotEntity>

  /**
   * Insert adapter for chat_friend_suggestion_snapshots. insertChatFriendSuggestions uses it.
   */
  private val __insertAdapterOfChatFriendSuggestionSnapshotEntity:
      EntityInsertAdapter<ChatFriendSuggestionSnapshotEntity>

  /**
   * Insert adapter for chat_message_snapshots. upsertChatMessages uses it.
   */
  private val __insertAdapterOfChatMessageSnapshotEntity:
      EntityInsertAdapter<ChatMessageSnapshotEntity>
  /**
   * The constructor parameter shares its name with the field, so the field is set through
   * this-qualified assignment. The adapters are plain objects whose query text and bind logic
   * depend on nothing but the entity, so building them here once costs nothing per call.
   */
  init {
    this.__db = __db
    // INSERT OR REPLACE makes this adapter an upsert. A new row that collides with an existing one
    // on a primary key or unique constraint replaces the old row instead of failing. The three
    // placeholders line up with the three named columns in order.
    this.__insertAdapterOfRecentSearchEntity = object : EntityInsertAdapter<RecentSearchEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `recent_searches` (`normalizedQuery`,`displayQuery`,`lastSearchedAtMs`) VALUES (?,?,?)"

      // Placeholder indices start at 1, not 0. Index 1 is normalizedQuery, 2 is displayQuery and 3
      // is lastSearchedAtMs, matching the column list in createQuery. All three values are
      // non-null, so no bindNull branch is needed.
      protected override fun bind(statement: SQLiteStatement, entity: RecentSearchEntity) {
        statement.bindText(1, entity.normalizedQuery)
        statement.bindText(2, entity.displayQuery)
        statement.bindLong(3, entity.lastSearchedAtMs)
      }
    }
    // Writes one feed post row across 28 columns. Many list-valued fields travel as JSON text
    // columns, and each moment is split into a seconds column and a nanoseconds column.
    this.__insertAdapterOfFeedPostSnapshotEntity = object :
        EntityInsertAdapter<FeedPostSnapshotEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `feed_post_snapshots` (`feedType`,`postId`,`sortIndex`,`cachedAtMs`,`authorId`,`userEmail`,`authorUsername`,`authorPhotoUrl`,`comment`,`dateSeconds`,`dateNanoseconds`,`originalDateSeconds`,`originalDateNanoseconds`,`locationCountry`,`locationCity`,`categoriesJson`,`visibility`,`commentPrivacy`,`visibleToJson`,`commentCount`,`likedByJson`,`mediaType`,`mediaUrlsJson`,`thumbnailUrl`,`thumbnailUrlsJson`,`taggedUserIdsJson`,`savedByJson`,`viewedByJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The bind order must follow the column list in createQuery exactly. If a column is added,
      // reordered or removed, both the query text and these indices must change together.
      // Otherwise values land in the wrong columns with no error wherever the types still bind.
      protected override fun bind(statement: SQLiteStatement, entity: FeedPostSnapshotEntity) {
        statement.bindText(1, entity.feedType)
        statement.bindText(2, entity.postId)
        // sortIndex is a Kotlin Int but SQLite integers are bound as Long, so the value is widened
        // here. The readers narrow it back with toInt.
        statement.bindLong(3, entity.sortIndex.toLong())
        statement.bindLong(4, entity.cachedAtMs)
        statement.bindText(5, entity.authorId)
        statement.bindText(6, entity.userEmail)
        statement.bindText(7, entity.authorUsername)
        statement.bindText(8, entity.authorPhotoUrl)
        statement.bindText(9, entity.comment)
        // Nullable fields are copied to a local first so the null check and the bind see the same
        // value. A null is bound as SQL NULL rather than 0, and the readers tell the two apart
        // with isNull.
        val _tmpDateSeconds: Long? = entity.dateSeconds
        if (_tmpDateSeconds == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpDateSeconds)
        }
        // The nanoseconds half is an Int, widened to Long for binding. The seconds and nanoseconds
        // columns are bound independently, so nothing here forces both halves to be null or both
        // to be set.
        val _tmpDateNanoseconds: Int? = entity.dateNanoseconds
        if (_tmpDateNanoseconds == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDateNanoseconds.toLong())
        }
        // The original date pair follows the same split as the date pair: a nullable Long seconds
        // value in column 12 and a nullable Int nanoseconds value in column 13.
        val _tmpOriginalDateSeconds: Long? = entity.originalDateSeconds
        if (_tmpOriginalDateSeconds == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpOriginalDateSeconds)
        }
        val _tmpOriginalDateNanoseconds: Int? = entity.originalDateNanoseconds
        if (_tmpOriginalDateNanoseconds == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpOriginalDateNanoseconds.toLong())
        }
        // Location country and city are each nullable on their own and go to columns 14 and 15.
        val _tmpLocationCountry: String? = entity.locationCountry
        if (_tmpLocationCountry == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLocationCountry)
        }
        val _tmpLocationCity: String? = entity.locationCity
        if (_tmpLocationCity == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLocationCity)
        }
        // Columns 16 to 23 mix JSON strings, plain strings and the commentCount Long. The JSON
        // strings are stored and returned verbatim, and none are parsed or checked in this class.
        statement.bindText(16, entity.categoriesJson)
        statement.bindText(17, entity.visibility)
        statement.bindText(18, entity.commentPrivacy)
        statement.bindText(19, entity.visibleToJson)
        // commentCount is already a Long, so it binds without widening.
        statement.bindLong(20, entity.commentCount)
        statement.bindText(21, entity.likedByJson)
        statement.bindText(22, entity.mediaType)
        statement.bindText(23, entity.mediaUrlsJson)
        // thumbnailUrl is nullable and bound with an explicit NULL when absent. The neighbouring
        // thumbnailUrlsJson in column 25 is non-null text.
        val _tmpThumbnailUrl: String? = entity.thumbnailUrl
        if (_tmpThumbnailUrl == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpThumbnailUrl)
        }
        // Columns 25 to 28 are non-null JSON text, closing the 28-placeholder statement. The last
        // index used must equal the placeholder count.
        statement.bindText(25, entity.thumbnailUrlsJson)
        statement.bindText(26, entity.taggedUserIdsJson)
        statement.bindText(27, entity.savedByJson)
        statement.bindText(28, entity.viewedByJson)
      }
    }
    // Upserts one cached user across 18 columns. A replacement writes every column, so a user
    // stored again has every field overwritten, including cachedAtMs.
    this.__insertAdapterOfCachedUserEntity = object : EntityInsertAdapter<CachedUserEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_users` (`uid`,`username`,`photoUrl`,`email`,`fcmToken`,`lastSignInSeconds`,`lastSignInNanoseconds`,`accountPrivate`,`showActivityStatus`,`allowMentions`,`allowLocationTagging`,`directMessagePermission`,`followersJson`,`followingJson`,`friendsJson`,`mutedStoryUserIdsJson`,`privateNotifications`,`cachedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // uid in index 1 comes first in the column list. username, email and fcmToken are non-null;
      // photoUrl and both sign-in halves may be null.
      protected override fun bind(statement: SQLiteStatement, entity: CachedUserEntity) {
        statement.bindText(1, entity.uid)
        statement.bindText(2, entity.username)
        val _tmpPhotoUrl: String? = entity.photoUrl
        if (_tmpPhotoUrl == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPhotoUrl)
        }
        statement.bindText(4, entity.email)
        statement.bindText(5, entity.fcmToken)
        // The last sign-in moment is split into a nullable Long seconds column and a nullable Int
        // nanoseconds column, as in the other tables.
        val _tmpLastSignInSeconds: Long? = entity.lastSignInSeconds
        if (_tmpLastSignInSeconds == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpLastSignInSeconds)
        }
        val _tmpLastSignInNanoseconds: Int? = entity.lastSignInNanoseconds
        if (_tmpLastSignInNanoseconds == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpLastSignInNanoseconds.toLong())
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. The
        // readers treat any nonzero value as true, so a stored 1 comes back as true and a stored 0
        // as false.
        val _tmp: Int = if (entity.accountPrivate) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.showActivityStatus) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.allowMentions) 1 else 0
        statement.bindLong(10, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.allowLocationTagging) 1 else 0
        statement.bindLong(11, _tmp_3.toLong())
        // directMessagePermission is stored as plain text. The JSON columns that follow hold
        // follower, following, friend and muted-story lists as strings.
        statement.bindText(12, entity.directMessagePermission)
        statement.bindText(13, entity.followersJson)
        statement.bindText(14, entity.followingJson)
        statement.bindText(15, entity.friendsJson)
        statement.bindText(16, entity.mutedStoryUserIdsJson)
        // privateNotifications sits at index 17 after the JSON columns, and cachedAtMs is last at
        // 18. The order follows the column list, not the grouping of flags.
        val _tmp_4: Int = if (entity.privateNotifications) 1 else 0
        statement.bindLong(17, _tmp_4.toLong())
        statement.bindLong(18, entity.cachedAtMs)
      }
    }
    // Writes a chat room row across 27 columns. It embeds a copy of the friend's profile fields
    // and a summary of the last message, so a room can be shown without looking up cached_users.
    this.__insertAdapterOfChatRoomSnapshotEntity = object :
        EntityInsertAdapter<ChatRoomSnapshotEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_room_snapshots` (`ownerUserId`,`chatRoomId`,`sortIndex`,`cachedAtMs`,`friendUid`,`friendUsername`,`friendPhotoUrl`,`friendEmail`,`friendFcmToken`,`friendLastSignInSeconds`,`friendLastSignInNanoseconds`,`friendAccountPrivate`,`friendShowActivityStatus`,`friendAllowMentions`,`friendAllowLocationTagging`,`friendDirectMessagePermission`,`friendPrivateNotifications`,`lastMessageText`,`lastMessageTimestampSeconds`,`lastMessageTimestampNanoseconds`,`lastMessageSenderId`,`friendLastSeenTimestampSeconds`,`friendLastSeenTimestampNanoseconds`,`unreadCount`,`lastMessageType`,`notificationsMuted`,`isMarkedUnread`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // ownerUserId and chatRoomId come first, followed by sortIndex and cachedAtMs. The two reads
      // of this table filter by ownerUserId and order by sortIndex.
      protected override fun bind(statement: SQLiteStatement, entity: ChatRoomSnapshotEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.chatRoomId)
        statement.bindLong(3, entity.sortIndex.toLong())
        statement.bindLong(4, entity.cachedAtMs)
        statement.bindText(5, entity.friendUid)
        statement.bindText(6, entity.friendUsername)
        val _tmpFriendPhotoUrl: String? = entity.friendPhotoUrl
        if (_tmpFriendPhotoUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpFriendPhotoUrl)
        }
        statement.bindText(8, entity.friendEmail)
        statement.bindText(9, entity.friendFcmToken)
        // Both the friend's last sign-in and last-seen moments are stored as a seconds and
        // nanoseconds pair, and each half may be null independently.
        val _tmpFriendLastSignInSeconds: Long? = entity.friendLastSignInSeconds
        if (_tmpFriendLastSignInSeconds == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFriendLastSignInSeconds)
        }
        val _tmpFriendLastSignInNanoseconds: Int? = entity.friendLastSignInNanoseconds
        if (_tmpFriendLastSignInNanoseconds == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpFriendLastSignInNanoseconds.toLong())
        }
        // Five friend flags are encoded as 1 or 0 in indices 12 to 15 and 17, with
        // friendDirectMessagePermission as text at 16 between them.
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
        // The last-message columns 18 to 21 and lastMessageType at 25 are all nullable, so a room
        // with no last message stores NULLs there.
        val _tmpLastMessageText: String? = entity.lastMessageText
        if (_tmpLastMessageText == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpLastMessageText)
        }
        val _tmpLastMessageTimestampSeconds: Long? = entity.lastMessageTimestampSeconds
        if (_tmpLastMessageTimestampSeconds == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpLastMessageTimestampSeconds)
        }
        val _tmpLastMessageTimestampNanoseconds: Int? = entity.lastMessageTimestampNanoseconds
        if (_tmpLastMessageTimestampNanoseconds == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpLastMessageTimestampNanoseconds.toLong())
        }
        val _tmpLastMessageSenderId: String? = entity.lastMessageSenderId
        if (_tmpLastMessageSenderId == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpLastMessageSenderId)
        }
        val _tmpFriendLastSeenTimestampSeconds: Long? = entity.friendLastSeenTimestampSeconds
        if (_tmpFriendLastSeenTimestampSeconds == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmpFriendLastSeenTimestampSeconds)
        }
        val _tmpFriendLastSeenTimestampNanoseconds: Int?
            = entity.friendLastSeenTimestampNanoseconds
        if (_tmpFriendLastSeenTimestampNanoseconds == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpFriendLastSeenTimestampNanoseconds.toLong())
        }
        // unreadCount is a non-null Long stored as-is. The separate isMarkedUnread flag at index
        // 27 is stored on its own and is not derived from this count.
        statement.bindLong(24, entity.unreadCount)
        val _tmpLastMessageType: String? = entity.lastMessageType
        if (_tmpLastMessageType == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmpLastMessageType)
        }
        // notificationsMuted and isMarkedUnread are the last two placeholders, 26 and 27, encoded
        // as 1 or 0.
        val _tmp_5: Int = if (entity.notificationsMuted) 1 else 0
        statement.bindLong(26, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.isMarkedUnread) 1 else 0
        statement.bindLong(27, _tmp_6.toLong())
      }
    }
    // Writes one suggestion row across 16 columns, keyed by the owner and the suggested friend.
    // Its profile fields mirror those of cached_users, minus the JSON relationship lists.
    this.__insertAdapterOfChatFriendSuggestionSnapshotEntity = object :
        EntityInsertAdapter<ChatFriendSuggestionSnapshotEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_friend_suggestion_snapshots` (`ownerUserId`,`friendUid`,`sortIndex`,`cachedAtMs`,`username`,`photoUrl`,`email`,`fcmToken`,`lastSignInSeconds`,`lastSignInNanoseconds`,`accountPrivate`,`showActivityStatus`,`allowMentions`,`allowLocationTagging`,`directMessagePermission`,`privateNotifications`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The bind order runs ownerUserId, friendUid, sortIndex, cachedAtMs and then the profile
      // fields. observeChatFriendSuggestions reads the rows back in sortIndex order for one owner.
      protected override fun bind(statement: SQLiteStatement,
          entity: ChatFriendSuggestionSnapshotEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.friendUid)
        statement.bindLong(3, entity.sortIndex.toLong())
        statement.bindLong(4, entity.cachedAtMs)
        statement.bindText(5, entity.username)
        val _tmpPhotoUrl: String? = entity.photoUrl
        if (_tmpPhotoUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhotoUrl)
        }
        statement.bindText(7, entity.email)
        statement.bindText(8, entity.fcmToken)
        val _tmpLastSignInSeconds: Long? = entity.lastSignInSeconds
        if (_tmpLastSignInSeconds == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLastSignInSeconds)
        }
        val _tmpLastSignInNanoseconds: Int? = entity.lastSignInNanoseconds
        if (_tmpLastSignInNanoseconds == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLastSignInNanoseconds.toLong())
        }
        // Five flags are encoded as 1 or 0 in indices 11 to 14 and 16. directMessagePermission
        // sits at 15 as text.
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
    // Writes one chat message row across 40 columns. The row is scoped by ownerUserId and
    // chatRoomId, so the same room cached for two signed-in users is stored as separate rows.
    this.__insertAdapterOfChatMessageSnapshotEntity = object :
        EntityInsertAdapter<ChatMessageSnapshotEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_message_snapshots` (`ownerUserId`,`chatRoomId`,`messageId`,`cachedAtMs`,`replyToMessageId`,`replyToMessageText`,`replyToSenderUsername`,`clientMessageId`,`senderId`,`senderUsername`,`senderPhotoUrl`,`text`,`type`,`storagePath`,`mediaUrl`,`mediaThumbnailUrl`,`edited`,`deleted`,`sharedPostId`,`sharedPostText`,`sharedPostThumbnailUrl`,`sharedPostAuthorName`,`sharedPostAuthorPhotoUrl`,`sharedPostDateMs`,`sharedCommentId`,`sharedCommentParentId`,`sharedCommentText`,`sharedCommentAuthorName`,`sharedCommentAuthorPhotoUrl`,`sharedProfileId`,`sharedProfileUsername`,`sharedProfilePhotoUrl`,`memoryGameId`,`memoryGameRole`,`memoryGameStatus`,`memoryGameLockedForUserId`,`reactionsJson`,`timestampSeconds`,`timestampNanoseconds`,`duration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indices 1 to 4 hold the scope and identity columns: owner, room, messageId and cachedAtMs.
      // observeChatMessages and pruneChatMessagesForRoom filter on the first two and use messageId
      // as the last sort tiebreak.
      protected override fun bind(statement: SQLiteStatement,
          entity: ChatMessageSnapshotEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.chatRoomId)
        statement.bindText(3, entity.messageId)
        statement.bindLong(4, entity.cachedAtMs)
        // The reply fields at 5 to 7 are nullable and stored as NULL when a message is not a
        // reply.
        val _tmpReplyToMessageId: String? = entity.replyToMessageId
        if (_tmpReplyToMessageId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpReplyToMessageId)
        }
        val _tmpReplyToMessageText: String? = entity.replyToMessageText
        if (_tmpReplyToMessageText == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpReplyToMessageText)
        }
        val _tmpReplyToSenderUsername: String? = entity.replyToSenderUsername
        if (_tmpReplyToSenderUsername == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReplyToSenderUsername)
        }
        // clientMessageId, senderId and senderUsername are non-null text, while senderPhotoUrl at
        // 11 may be NULL.
        statement.bindText(8, entity.clientMessageId)
        statement.bindText(9, entity.senderId)
        statement.bindText(10, entity.senderUsername)
        val _tmpSenderPhotoUrl: String? = entity.senderPhotoUrl
        if (_tmpSenderPhotoUrl == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpSenderPhotoUrl)
        }
        statement.bindText(12, entity.text)
        statement.bindText(13, entity.type)
        // storagePath, mediaUrl and mediaThumbnailUrl in columns 14 to 16 are each nullable. A
        // text-only message can store NULL in all three.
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
        // edited and deleted are encoded as 1 or 0. A deleted message stays a row with its flag
        // set, and this class removes rows only through the delete and prune methods.
        val _tmp: Int = if (entity.edited) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        val _tmp_1: Int = if (entity.deleted) 1 else 0
        statement.bindLong(18, _tmp_1.toLong())
        // Columns 19 to 32 hold optional shared-post, shared-comment and shared-profile fields,
        // each bound as NULL when absent. sharedPostDateMs is the only Long among them.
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
        // The four memoryGame columns, 33 to 36, are nullable text and are not interpreted by this
        // class.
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
        // reactionsJson is non-null text stored verbatim at index 37.
        statement.bindText(37, entity.reactionsJson)
        // The message time is split into seconds at 38 and nanoseconds at 39. This pair, then
        // messageId, sets the order used by observeChatMessages and pruneChatMessagesForRoom. NULL
        // seconds sort below every number in SQLite, so such rows fall to the end of a DESC order.
        val _tmpTimestampSeconds: Long? = entity.timestampSeconds
        if (_tmpTimestampSeconds == null) {
          statement.bindNull(38)
        } else {
          statement.bindLong(38, _tmpTimestampSeconds)
        }
        val _tmpTimestampNanoseconds: Int? = entity.timestampNanoseconds
        if (_tmpTimestampNanoseconds == null) {
          statement.bindNull(39)
        } else {
          statement.bindLong(39, _tmpTimestampNanoseconds.toLong())
        }
        // duration is a non-null Long and fills the 40th and last placeholder.
        statement.bindLong(40, entity.duration)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction, given by the false (not read-only) and
   * true (in transaction) arguments. Because the adapter uses INSERT OR REPLACE, searching the
   * same query again replaces the existing row, for example with a newer lastSearchedAtMs.
   */
  public override suspend fun upsertRecentSearch(search: RecentSearchEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRecentSearchEntity.insert(_connection, search)
    }
  }

  /**
   * Inserts the whole list in one transaction, so if any row fails the earlier rows in this call
   * are rolled back too. An empty list writes nothing. Rows that collide on a key replace the
   * stored ones.
   */
  public override suspend fun insertFeedPosts(posts: List<FeedPostSnapshotEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfFeedPostSnapshotEntity.insert(_connection, posts)
    }
  }

  /**
   * The same upsert path as the other list writes. A user already stored is overwritten column by
   * column with the new values, and new users are added.
   */
  public override suspend fun upsertUsers(users: List<CachedUserEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCachedUserEntity.insert(_connection, users)
    }
  }

  /**
   * Writes all rooms in one transaction. On its own this call does not remove rooms missing from
   * the list; deleteChatRooms, or the replaceChatRooms default body, is where that can happen.
   */
  public override suspend fun insertChatRooms(rooms: List<ChatRoomSnapshotEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfChatRoomSnapshotEntity.insert(_connection, rooms)
    }
  }

  /**
   * Writes all suggestions in one transaction with replace-on-conflict. Suggestions already stored
   * and absent from the list are left in place.
   */
  public override suspend fun insertChatFriendSuggestions(friends:
      List<ChatFriendSuggestionSnapshotEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfChatFriendSuggestionSnapshotEntity.insert(_connection, friends)
    }
  }

  /**
   * Upserts messages in one transaction. A message stored again replaces the old row, so edits and
   * reaction changes overwrite the cached copy. Messages not in the list are untouched; pruning is
   * a separate call.
   */
  public override suspend fun upsertChatMessages(messages: List<ChatMessageSnapshotEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfChatMessageSnapshotEntity.insert(_connection, messages)
    }
  }

  /**
   * Runs the default replaceFeed body from LocalSnapshotDao inside one transaction. Any calls that
   * body makes back into this DAO, such as deleteFeed and insertFeedPosts, join the same
   * transaction, so they commit or roll back together.
   */
  public override suspend fun replaceFeed(feedType: String, posts: List<FeedPostSnapshotEntity>) {
    return performInTransactionSuspending(__db) {
      super@LocalSnapshotDao_Impl.replaceFeed(feedType, posts)
    }
  }

  /**
   * Same pattern as replaceFeed. The interface's default replaceChatRooms runs inside a single
   * transaction, keeping whatever delete and insert steps it makes atomic.
   */
  public override suspend fun replaceChatRooms(ownerUserId: String, rooms:
      List<ChatRoomSnapshotEntity>) {
    return performInTransactionSuspending(__db) {
      super@LocalSnapshotDao_Impl.replaceChatRooms(ownerUserId, rooms)
    }
  }

  /**
   * Runs the default replaceChatFriendSuggestions body in one transaction, so its steps commit
   * together or not at all.
   */
  public override suspend fun replaceChatFriendSuggestions(ownerUserId: String, friends:
      List<ChatFriendSuggestionSnapshotEntity>) {
    return performInTransactionSuspending(__db) {
      super@LocalSnapshotDao_Impl.replaceChatFriendSuggestions(ownerUserId, friends)
    }
  }

  /**
   * Returns a Flow that runs the query once when collected and again after each change to
   * recent_searches, emitting the fresh list each time. limit is bound as the LIMIT value: 0 gives
   * an empty list, and in SQLite a negative value removes the cap.
   */
  public override fun observeRecentSearches(limit: Int): Flow<List<RecentSearchEntity>> {
    // Newest searches come first. Rows that share a lastSearchedAtMs value have no defined order
    // among themselves.
    val _sql: String = "SELECT * FROM recent_searches ORDER BY lastSearchedAtMs DESC LIMIT ?"
    // The false argument means the query is not wrapped in a transaction. The table array is what
    // the flow watches for invalidation, so a query that read another table would need that table
    // added here.
    return createFlow(__db, false, arrayOf("recent_searches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so it is released even if a column lookup or a row
      // read throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column positions are looked up by name once per run instead of assumed from SELECT *
        // order. If a named column is missing from the result, getColumnIndexOrThrow throws.
        val _columnIndexOfNormalizedQuery: Int = getColumnIndexOrThrow(_stmt, "normalizedQuery")
        val _columnIndexOfDisplayQuery: Int = getColumnIndexOrThrow(_stmt, "displayQuery")
        val _columnIndexOfLastSearchedAtMs: Int = getColumnIndexOrThrow(_stmt, "lastSearchedAtMs")
        val _result: MutableList<RecentSearchEntity> = mutableListOf()
        // step advances one row at a time and returns false when no rows remain. A table with no
        // matching rows leaves the result empty rather than null.
        while (_stmt.step()) {
          val _item: RecentSearchEntity
          val _tmpNormalizedQuery: String
          _tmpNormalizedQuery = _stmt.getText(_columnIndexOfNormalizedQuery)
          val _tmpDisplayQuery: String
          _tmpDisplayQuery = _stmt.getText(_columnIndexOfDisplayQuery)
          val _tmpLastSearchedAtMs: Long
          _tmpLastSearchedAtMs = _stmt.getLong(_columnIndexOfLastSearchedAtMs)
          _item =
              RecentSearchEntity(_tmpNormalizedQuery,_tmpDisplayQuery,_tmpLastSearchedAtMs)
          _result.add(_item)
        }
        // The list is the lambda's value, and createFlow emits it as the next element.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the posts of one feedType in ascending sortIndex, re-running after any write to
   * feed_post_snapshots. A change to any feed type triggers a re-run, not only changes to this
   * one.
   */
  public override fun observeFeed(feedType: String): Flow<List<FeedPostSnapshotEntity>> {
    val _sql: String =
        "SELECT * FROM feed_post_snapshots WHERE feedType = ? ORDER BY sortIndex ASC"
    return createFlow(__db, false, arrayOf("feed_post_snapshots")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // feedType is bound as text to the single placeholder, which keeps the value out of the
        // SQL string itself.
        _stmt.bindText(_argIndex, feedType)
        // The 28 name lookups match the 28 columns the feed adapter writes. Renaming a column
        // means renaming it both here and in the adapter's INSERT text.
        val _columnIndexOfFeedType: Int = getColumnIndexOrThrow(_stmt, "feedType")
        val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfAuthorUsername: Int = getColumnIndexOrThrow(_stmt, "authorUsername")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfDateSeconds: Int = getColumnIndexOrThrow(_stmt, "dateSeconds")
        val _columnIndexOfDateNanoseconds: Int = getColumnIndexOrThrow(_stmt, "dateNanoseconds")
        val _columnIndexOfOriginalDateSeconds: Int = getColumnIndexOrThrow(_stmt,
            "originalDateSeconds")
        val _columnIndexOfOriginalDateNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "originalDateNanoseconds")
        val _columnIndexOfLocationCountry: Int = getColumnIndexOrThrow(_stmt, "locationCountry")
        val _columnIndexOfLocationCity: Int = getColumnIndexOrThrow(_stmt, "locationCity")
        val _columnIndexOfCategoriesJson: Int = getColumnIndexOrThrow(_stmt, "categoriesJson")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCommentPrivacy: Int = getColumnIndexOrThrow(_stmt, "commentPrivacy")
        val _columnIndexOfVisibleToJson: Int = getColumnIndexOrThrow(_stmt, "visibleToJson")
        val _columnIndexOfCommentCount: Int = getColumnIndexOrThrow(_stmt, "commentCount")
        val _columnIndexOfLikedByJson: Int = getColumnIndexOrThrow(_stmt, "likedByJson")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfMediaUrlsJson: Int = getColumnIndexOrThrow(_stmt, "mediaUrlsJson")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfThumbnailUrlsJson: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrlsJson")
        val _columnIndexOfTaggedUserIdsJson: Int = getColumnIndexOrThrow(_stmt, "taggedUserIdsJson")
        val _columnIndexOfSavedByJson: Int = getColumnIndexOrThrow(_stmt, "savedByJson")
        val _columnIndexOfViewedByJson: Int = getColumnIndexOrThrow(_stmt, "viewedByJson")
        val _result: MutableList<FeedPostSnapshotEntity> = mutableListOf()
        // Each row is read column by column into locals, then passed to the FeedPostSnapshotEntity
        // constructor.
        while (_stmt.step()) {
          val _item: FeedPostSnapshotEntity
          val _tmpFeedType: String
          _tmpFeedType = _stmt.getText(_columnIndexOfFeedType)
          val _tmpPostId: String
          _tmpPostId = _stmt.getText(_columnIndexOfPostId)
          val _tmpSortIndex: Int
          // Integers come back from SQLite as Long. sortIndex and the nanoseconds fields are
          // narrowed with toInt, which keeps only the low 32 bits of any stored value beyond the
          // Int range.
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpUserEmail: String
          _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          val _tmpAuthorUsername: String
          _tmpAuthorUsername = _stmt.getText(_columnIndexOfAuthorUsername)
          val _tmpAuthorPhotoUrl: String
          _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          // isNull is checked before getLong because reading an integer from a NULL column in
          // SQLite yields 0. Without the check a missing date would come back as 0 instead of
          // null.
          val _tmpDateSeconds: Long?
          if (_stmt.isNull(_columnIndexOfDateSeconds)) {
            _tmpDateSeconds = null
          } else {
            _tmpDateSeconds = _stmt.getLong(_columnIndexOfDateSeconds)
          }
          val _tmpDateNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfDateNanoseconds)) {
            _tmpDateNanoseconds = null
          } else {
            _tmpDateNanoseconds = _stmt.getLong(_columnIndexOfDateNanoseconds).toInt()
          }
          val _tmpOriginalDateSeconds: Long?
          if (_stmt.isNull(_columnIndexOfOriginalDateSeconds)) {
            _tmpOriginalDateSeconds = null
          } else {
            _tmpOriginalDateSeconds = _stmt.getLong(_columnIndexOfOriginalDateSeconds)
          }
          val _tmpOriginalDateNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfOriginalDateNanoseconds)) {
            _tmpOriginalDateNanoseconds = null
          } else {
            _tmpOriginalDateNanoseconds = _stmt.getLong(_columnIndexOfOriginalDateNanoseconds).toInt()
          }
          // Nullable text columns follow the same pattern: isNull first, getText only when a value
          // is present.
          val _tmpLocationCountry: String?
          if (_stmt.isNull(_columnIndexOfLocationCountry)) {
            _tmpLocationCountry = null
          } else {
            _tmpLocationCountry = _stmt.getText(_columnIndexOfLocationCountry)
          }
          val _tmpLocationCity: String?
          if (_stmt.isNull(_columnIndexOfLocationCity)) {
            _tmpLocationCity = null
          } else {
            _tmpLocationCity = _stmt.getText(_columnIndexOfLocationCity)
          }
          val _tmpCategoriesJson: String
          _tmpCategoriesJson = _stmt.getText(_columnIndexOfCategoriesJson)
          val _tmpVisibility: String
          _tmpVisibility = _stmt.getText(_columnIndexOfVisibility)
          val _tmpCommentPrivacy: String
          _tmpCommentPrivacy = _stmt.getText(_columnIndexOfCommentPrivacy)
          val _tmpVisibleToJson: String
          _tmpVisibleToJson = _stmt.getText(_columnIndexOfVisibleToJson)
          // commentCount is read as a full Long with no narrowing, matching how it was bound.
          val _tmpCommentCount: Long
          _tmpCommentCount = _stmt.getLong(_columnIndexOfCommentCount)
          val _tmpLikedByJson: String
          _tmpLikedByJson = _stmt.getText(_columnIndexOfLikedByJson)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpMediaUrlsJson: String
          _tmpMediaUrlsJson = _stmt.getText(_columnIndexOfMediaUrlsJson)
          // thumbnailUrl is the only nullable column among the media fields. The JSON list columns
          // around it are read with getText without a null check, since the entity declares them
          // non-null.
          val _tmpThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          }
          val _tmpThumbnailUrlsJson: String
          _tmpThumbnailUrlsJson = _stmt.getText(_columnIndexOfThumbnailUrlsJson)
          val _tmpTaggedUserIdsJson: String
          _tmpTaggedUserIdsJson = _stmt.getText(_columnIndexOfTaggedUserIdsJson)
          val _tmpSavedByJson: String
          _tmpSavedByJson = _stmt.getText(_columnIndexOfSavedByJson)
          val _tmpViewedByJson: String
          _tmpViewedByJson = _stmt.getText(_columnIndexOfViewedByJson)
          // The constructor takes the values positionally, so the order here must follow the
          // entity's declared parameter order, not the column order of the result set.
          _item =
              FeedPostSnapshotEntity(_tmpFeedType,_tmpPostId,_tmpSortIndex,_tmpCachedAtMs,_tmpAuthorId,_tmpUserEmail,_tmpAuthorUsername,_tmpAuthorPhotoUrl,_tmpComment,_tmpDateSeconds,_tmpDateNanoseconds,_tmpOriginalDateSeconds,_tmpOriginalDateNanoseconds,_tmpLocationCountry,_tmpLocationCity,_tmpCategoriesJson,_tmpVisibility,_tmpCommentPrivacy,_tmpVisibleToJson,_tmpCommentCount,_tmpLikedByJson,_tmpMediaType,_tmpMediaUrlsJson,_tmpThumbnailUrl,_tmpThumbnailUrlsJson,_tmpTaggedUserIdsJson,_tmpSavedByJson,_tmpViewedByJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the largest sortIndex stored for the feedType. COALESCE turns the NULL that MAX gives
   * over zero rows into -1. For example, a feed with indices 0, 1 and 4 yields 4, and a feed with
   * no rows yields -1, which no stored index can share once indices start at 0.
   */
  public override suspend fun getMaxFeedSortIndex(feedType: String): Int {
    val _sql: String = "SELECT COALESCE(MAX(sortIndex), -1) FROM feed_post_snapshots WHERE feedType = ?"
    // The true and false arguments ask for a read-only connection with no transaction, since
    // nothing is written.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, feedType)
        val _result: Int
        // An aggregate query without GROUP BY returns exactly one row even when no rows match, so
        // step succeeds here and column 0 holds the COALESCE result.
        if (_stmt.step()) {
          val _tmp: Int
          // The result has a single unnamed column, so it is read by position 0 rather than by
          // name.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every stored row for the postId across all feedType values, since the filter does not
   * mention feedType. There is no ORDER BY, so the order of the returned rows is not fixed.
   */
  public override suspend fun getFeedPostsByPostId(postId: String): List<FeedPostSnapshotEntity> {
    val _sql: String = "SELECT * FROM feed_post_snapshots WHERE postId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // postId is the only bound parameter. An id with no rows returns an empty list.
        _stmt.bindText(_argIndex, postId)
        val _columnIndexOfFeedType: Int = getColumnIndexOrThrow(_stmt, "feedType")
        val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfAuthorUsername: Int = getColumnIndexOrThrow(_stmt, "authorUsername")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfDateSeconds: Int = getColumnIndexOrThrow(_stmt, "dateSeconds")
        val _columnIndexOfDateNanoseconds: Int = getColumnIndexOrThrow(_stmt, "dateNanoseconds")
        val _columnIndexOfOriginalDateSeconds: Int = getColumnIndexOrThrow(_stmt,
            "originalDateSeconds")
        val _columnIndexOfOriginalDateNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "originalDateNanoseconds")
        val _columnIndexOfLocationCountry: Int = getColumnIndexOrThrow(_stmt, "locationCountry")
        val _columnIndexOfLocationCity: Int = getColumnIndexOrThrow(_stmt, "locationCity")
        val _columnIndexOfCategoriesJson: Int = getColumnIndexOrThrow(_stmt, "categoriesJson")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCommentPrivacy: Int = getColumnIndexOrThrow(_stmt, "commentPrivacy")
        val _columnIndexOfVisibleToJson: Int = getColumnIndexOrThrow(_stmt, "visibleToJson")
        val _columnIndexOfCommentCount: Int = getColumnIndexOrThrow(_stmt, "commentCount")
        val _columnIndexOfLikedByJson: Int = getColumnIndexOrThrow(_stmt, "likedByJson")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfMediaUrlsJson: Int = getColumnIndexOrThrow(_stmt, "mediaUrlsJson")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfThumbnailUrlsJson: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrlsJson")
        val _columnIndexOfTaggedUserIdsJson: Int = getColumnIndexOrThrow(_stmt, "taggedUserIdsJson")
        val _columnIndexOfSavedByJson: Int = getColumnIndexOrThrow(_stmt, "savedByJson")
        val _columnIndexOfViewedByJson: Int = getColumnIndexOrThrow(_stmt, "viewedByJson")
        val _result: MutableList<FeedPostSnapshotEntity> = mutableListOf()
        // Each row is built with the same column handling as observeFeed, including the isNull
        // checks that keep NULL distinct from 0.
        while (_stmt.step()) {
          val _item: FeedPostSnapshotEntity
          val _tmpFeedType: String
          _tmpFeedType = _stmt.getText(_columnIndexOfFeedType)
          val _tmpPostId: String
          _tmpPostId = _stmt.getText(_columnIndexOfPostId)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpUserEmail: String
          _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          val _tmpAuthorUsername: String
          _tmpAuthorUsername = _stmt.getText(_columnIndexOfAuthorUsername)
          val _tmpAuthorPhotoUrl: String
          _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpDateSeconds: Long?
          if (_stmt.isNull(_columnIndexOfDateSeconds)) {
            _tmpDateSeconds = null
          } else {
            _tmpDateSeconds = _stmt.getLong(_columnIndexOfDateSeconds)
          }
          val _tmpDateNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfDateNanoseconds)) {
            _tmpDateNanoseconds = null
          } else {
            _tmpDateNanoseconds = _stmt.getLong(_columnIndexOfDateNanoseconds).toInt()
          }
          val _tmpOriginalDateSeconds: Long?
          if (_stmt.isNull(_columnIndexOfOriginalDateSeconds)) {
            _tmpOriginalDateSeconds = null
          } else {
            _tmpOriginalDateSeconds = _stmt.getLong(_columnIndexOfOriginalDateSeconds)
          }
          val _tmpOriginalDateNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfOriginalDateNanoseconds)) {
            _tmpOriginalDateNanoseconds = null
          } else {
            _tmpOriginalDateNanoseconds = _stmt.getLong(_columnIndexOfOriginalDateNanoseconds).toInt()
          }
          val _tmpLocationCountry: String?
          if (_stmt.isNull(_columnIndexOfLocationCountry)) {
            _tmpLocationCountry = null
          } else {
            _tmpLocationCountry = _stmt.getText(_columnIndexOfLocationCountry)
          }
          val _tmpLocationCity: String?
          if (_stmt.isNull(_columnIndexOfLocationCity)) {
            _tmpLocationCity = null
          } else {
            _tmpLocationCity = _stmt.getText(_columnIndexOfLocationCity)
          }
          val _tmpCategoriesJson: String
          _tmpCategoriesJson = _stmt.getText(_columnIndexOfCategoriesJson)
          val _tmpVisibility: String
          _tmpVisibility = _stmt.getText(_columnIndexOfVisibility)
          val _tmpCommentPrivacy: String
          _tmpCommentPrivacy = _stmt.getText(_columnIndexOfCommentPrivacy)
          val _tmpVisibleToJson: String
          _tmpVisibleToJson = _stmt.getText(_columnIndexOfVisibleToJson)
          val _tmpCommentCount: Long
          _tmpCommentCount = _stmt.getLong(_columnIndexOfCommentCount)
          val _tmpLikedByJson: String
          _tmpLikedByJson = _stmt.getText(_columnIndexOfLikedByJson)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpMediaUrlsJson: String
          _tmpMediaUrlsJson = _stmt.getText(_columnIndexOfMediaUrlsJson)
          val _tmpThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          }
          val _tmpThumbnailUrlsJson: String
          _tmpThumbnailUrlsJson = _stmt.getText(_columnIndexOfThumbnailUrlsJson)
          val _tmpTaggedUserIdsJson: String
          _tmpTaggedUserIdsJson = _stmt.getText(_columnIndexOfTaggedUserIdsJson)
          val _tmpSavedByJson: String
          _tmpSavedByJson = _stmt.getText(_columnIndexOfSavedByJson)
          val _tmpViewedByJson: String
          _tmpViewedByJson = _stmt.getText(_columnIndexOfViewedByJson)
          _item =
              FeedPostSnapshotEntity(_tmpFeedType,_tmpPostId,_tmpSortIndex,_tmpCachedAtMs,_tmpAuthorId,_tmpUserEmail,_tmpAuthorUsername,_tmpAuthorPhotoUrl,_tmpComment,_tmpDateSeconds,_tmpDateNanoseconds,_tmpOriginalDateSeconds,_tmpOriginalDateNanoseconds,_tmpLocationCountry,_tmpLocationCity,_tmpCategoriesJson,_tmpVisibility,_tmpCommentPrivacy,_tmpVisibleToJson,_tmpCommentCount,_tmpLikedByJson,_tmpMediaType,_tmpMediaUrlsJson,_tmpThumbnailUrl,_tmpThumbnailUrlsJson,_tmpTaggedUserIdsJson,_tmpSavedByJson,_tmpViewedByJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up feed rows for many post ids in one query and returns all of their rows across feed
   * types, in no fixed order.
   */
  public override suspend fun getFeedPostsByPostIds(postIds: List<String>):
      List<FeedPostSnapshotEntity> {
    // The SQL is built before any connection is taken because the number of placeholders depends
    // on the list size. For three ids, appendPlaceholders writes "?,?,?", giving WHERE postId IN
    // (?,?,?).
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM feed_post_snapshots WHERE postId IN (")
    val _inputSize: Int = postIds.size
    // With an empty list no placeholders are written and the parentheses are left empty. SQLite
    // accepts an empty IN list, and the query then matches no rows.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order to indices 1, 2, 3 and so on, matching the placeholders just
        // built. A repeated id fills two placeholders but IN still matches each stored row once,
        // so duplicates do not duplicate results.
        for (_item: String in postIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfFeedType: Int = getColumnIndexOrThrow(_stmt, "feedType")
        val _columnIndexOfPostId: Int = getColumnIndexOrThrow(_stmt, "postId")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _columnIndexOfAuthorId: Int = getColumnIndexOrThrow(_stmt, "authorId")
        val _columnIndexOfUserEmail: Int = getColumnIndexOrThrow(_stmt, "userEmail")
        val _columnIndexOfAuthorUsername: Int = getColumnIndexOrThrow(_stmt, "authorUsername")
        val _columnIndexOfAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "authorPhotoUrl")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfDateSeconds: Int = getColumnIndexOrThrow(_stmt, "dateSeconds")
        val _columnIndexOfDateNanoseconds: Int = getColumnIndexOrThrow(_stmt, "dateNanoseconds")
        val _columnIndexOfOriginalDateSeconds: Int = getColumnIndexOrThrow(_stmt,
            "originalDateSeconds")
        val _columnIndexOfOriginalDateNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "originalDateNanoseconds")
        val _columnIndexOfLocationCountry: Int = getColumnIndexOrThrow(_stmt, "locationCountry")
        val _columnIndexOfLocationCity: Int = getColumnIndexOrThrow(_stmt, "locationCity")
        val _columnIndexOfCategoriesJson: Int = getColumnIndexOrThrow(_stmt, "categoriesJson")
        val _columnIndexOfVisibility: Int = getColumnIndexOrThrow(_stmt, "visibility")
        val _columnIndexOfCommentPrivacy: Int = getColumnIndexOrThrow(_stmt, "commentPrivacy")
        val _columnIndexOfVisibleToJson: Int = getColumnIndexOrThrow(_stmt, "visibleToJson")
        val _columnIndexOfCommentCount: Int = getColumnIndexOrThrow(_stmt, "commentCount")
        val _columnIndexOfLikedByJson: Int = getColumnIndexOrThrow(_stmt, "likedByJson")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfMediaUrlsJson: Int = getColumnIndexOrThrow(_stmt, "mediaUrlsJson")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfThumbnailUrlsJson: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrlsJson")
        val _columnIndexOfTaggedUserIdsJson: Int = getColumnIndexOrThrow(_stmt, "taggedUserIdsJson")
        val _columnIndexOfSavedByJson: Int = getColumnIndexOrThrow(_stmt, "savedByJson")
        val _columnIndexOfViewedByJson: Int = getColumnIndexOrThrow(_stmt, "viewedByJson")
        val _result: MutableList<FeedPostSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          // Named _item_1 because _item is the loop variable of the bind loop above. The separate
          // name only avoids reusing that identifier.
          val _item_1: FeedPostSnapshotEntity
          val _tmpFeedType: String
          _tmpFeedType = _stmt.getText(_columnIndexOfFeedType)
          val _tmpPostId: String
          _tmpPostId = _stmt.getText(_columnIndexOfPostId)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          val _tmpAuthorId: String
          _tmpAuthorId = _stmt.getText(_columnIndexOfAuthorId)
          val _tmpUserEmail: String
          _tmpUserEmail = _stmt.getText(_columnIndexOfUserEmail)
          val _tmpAuthorUsername: String
          _tmpAuthorUsername = _stmt.getText(_columnIndexOfAuthorUsername)
          val _tmpAuthorPhotoUrl: String
          _tmpAuthorPhotoUrl = _stmt.getText(_columnIndexOfAuthorPhotoUrl)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpDateSeconds: Long?
          if (_stmt.isNull(_columnIndexOfDateSeconds)) {
            _tmpDateSeconds = null
          } else {
            _tmpDateSeconds = _stmt.getLong(_columnIndexOfDateSeconds)
          }
          val _tmpDateNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfDateNanoseconds)) {
            _tmpDateNanoseconds = null
          } else {
            _tmpDateNanoseconds = _stmt.getLong(_columnIndexOfDateNanoseconds).toInt()
          }
          val _tmpOriginalDateSeconds: Long?
          if (_stmt.isNull(_columnIndexOfOriginalDateSeconds)) {
            _tmpOriginalDateSeconds = null
          } else {
            _tmpOriginalDateSeconds = _stmt.getLong(_columnIndexOfOriginalDateSeconds)
          }
          val _tmpOriginalDateNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfOriginalDateNanoseconds)) {
            _tmpOriginalDateNanoseconds = null
          } else {
            _tmpOriginalDateNanoseconds = _stmt.getLong(_columnIndexOfOriginalDateNanoseconds).toInt()
          }
          val _tmpLocationCountry: String?
          if (_stmt.isNull(_columnIndexOfLocationCountry)) {
            _tmpLocationCountry = null
          } else {
            _tmpLocationCountry = _stmt.getText(_columnIndexOfLocationCountry)
          }
          val _tmpLocationCity: String?
          if (_stmt.isNull(_columnIndexOfLocationCity)) {
            _tmpLocationCity = null
          } else {
            _tmpLocationCity = _stmt.getText(_columnIndexOfLocationCity)
          }
          val _tmpCategoriesJson: String
          _tmpCategoriesJson = _stmt.getText(_columnIndexOfCategoriesJson)
          val _tmpVisibility: String
          _tmpVisibility = _stmt.getText(_columnIndexOfVisibility)
          val _tmpCommentPrivacy: String
          _tmpCommentPrivacy = _stmt.getText(_columnIndexOfCommentPrivacy)
          val _tmpVisibleToJson: String
          _tmpVisibleToJson = _stmt.getText(_columnIndexOfVisibleToJson)
          val _tmpCommentCount: Long
          _tmpCommentCount = _stmt.getLong(_columnIndexOfCommentCount)
          val _tmpLikedByJson: String
          _tmpLikedByJson = _stmt.getText(_columnIndexOfLikedByJson)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpMediaUrlsJson: String
          _tmpMediaUrlsJson = _stmt.getText(_columnIndexOfMediaUrlsJson)
          val _tmpThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
            _tmpThumbnailUrl = null
          } else {
            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          }
          val _tmpThumbnailUrlsJson: String
          _tmpThumbnailUrlsJson = _stmt.getText(_columnIndexOfThumbnailUrlsJson)
          val _tmpTaggedUserIdsJson: String
          _tmpTaggedUserIdsJson = _stmt.getText(_columnIndexOfTaggedUserIdsJson)
          val _tmpSavedByJson: String
          _tmpSavedByJson = _stmt.getText(_columnIndexOfSavedByJson)
          val _tmpViewedByJson: String
          _tmpViewedByJson = _stmt.getText(_columnIndexOfViewedByJson)
          _item_1 =
              FeedPostSnapshotEntity(_tmpFeedType,_tmpPostId,_tmpSortIndex,_tmpCachedAtMs,_tmpAuthorId,_tmpUserEmail,_tmpAuthorUsername,_tmpAuthorPhotoUrl,_tmpComment,_tmpDateSeconds,_tmpDateNanoseconds,_tmpOriginalDateSeconds,_tmpOriginalDateNanoseconds,_tmpLocationCountry,_tmpLocationCity,_tmpCategoriesJson,_tmpVisibility,_tmpCommentPrivacy,_tmpVisibleToJson,_tmpCommentCount,_tmpLikedByJson,_tmpMediaType,_tmpMediaUrlsJson,_tmpThumbnailUrl,_tmpThumbnailUrlsJson,_tmpTaggedUserIdsJson,_tmpSavedByJson,_tmpViewedByJson)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the cached users whose uid is in the list, built with the same variable-length IN
   * clause as getFeedPostsByPostIds. Ids with no stored row are skipped, so the result can be
   * shorter than the input, and its order is not fixed.
   */
  public override suspend fun getUsersByIds(userIds: List<String>): List<CachedUserEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM cached_users WHERE uid IN (")
    val _inputSize: Int = userIds.size
    // For two ids this writes "?,?", so the query reads WHERE uid IN (?,?) and the loop below
    // binds indices 1 and 2.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The binding order must match the placeholder count built from userIds.size. Both use the
        // same list, so the two counts agree.
        for (_item: String in userIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfFcmToken: Int = getColumnIndexOrThrow(_stmt, "fcmToken")
        val _columnIndexOfLastSignInSeconds: Int = getColumnIndexOrThrow(_stmt, "lastSignInSeconds")
        val _columnIndexOfLastSignInNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "lastSignInNanoseconds")
        val _columnIndexOfAccountPrivate: Int = getColumnIndexOrThrow(_stmt, "accountPrivate")
        val _columnIndexOfShowActivityStatus: Int = getColumnIndexOrThrow(_stmt, "showActivityStatus")
        val _columnIndexOfAllowMentions: Int = getColumnIndexOrThrow(_stmt, "allowMentions")
        val _columnIndexOfAllowLocationTagging: Int = getColumnIndexOrThrow(_stmt,
            "allowLocationTagging")
        val _columnIndexOfDirectMessagePermission: Int = getColumnIndexOrThrow(_stmt,
            "directMessagePermission")
        val _columnIndexOfFollowersJson: Int = getColumnIndexOrThrow(_stmt, "followersJson")
        val _columnIndexOfFollowingJson: Int = getColumnIndexOrThrow(_stmt, "followingJson")
        val _columnIndexOfFriendsJson: Int = getColumnIndexOrThrow(_stmt, "friendsJson")
        val _columnIndexOfMutedStoryUserIdsJson: Int = getColumnIndexOrThrow(_stmt,
            "mutedStoryUserIdsJson")
        val _columnIndexOfPrivateNotifications: Int = getColumnIndexOrThrow(_stmt,
            "privateNotifications")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _result: MutableList<CachedUserEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: CachedUserEntity
          val _tmpUid: String
          _tmpUid = _stmt.getText(_columnIndexOfUid)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          // photoUrl and both sign-in halves are nullable. Each is checked with isNull first so a
          // missing value comes back as null rather than an empty string or 0.
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpFcmToken: String
          _tmpFcmToken = _stmt.getText(_columnIndexOfFcmToken)
          val _tmpLastSignInSeconds: Long?
          if (_stmt.isNull(_columnIndexOfLastSignInSeconds)) {
            _tmpLastSignInSeconds = null
          } else {
            _tmpLastSignInSeconds = _stmt.getLong(_columnIndexOfLastSignInSeconds)
          }
          val _tmpLastSignInNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfLastSignInNanoseconds)) {
            _tmpLastSignInNanoseconds = null
          } else {
            _tmpLastSignInNanoseconds = _stmt.getLong(_columnIndexOfLastSignInNanoseconds).toInt()
          }
          // Booleans are decoded as stored value != 0. A row written by the adapter holds 1 or 0,
          // so the flag comes back unchanged.
          val _tmpAccountPrivate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAccountPrivate).toInt()
          _tmpAccountPrivate = _tmp != 0
          val _tmpShowActivityStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowActivityStatus).toInt()
          _tmpShowActivityStatus = _tmp_1 != 0
          val _tmpAllowMentions: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfAllowMentions).toInt()
          _tmpAllowMentions = _tmp_2 != 0
          val _tmpAllowLocationTagging: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAllowLocationTagging).toInt()
          _tmpAllowLocationTagging = _tmp_3 != 0
          // The four JSON relationship columns and directMessagePermission are read as raw text
          // and handed to the entity unparsed.
          val _tmpDirectMessagePermission: String
          _tmpDirectMessagePermission = _stmt.getText(_columnIndexOfDirectMessagePermission)
          val _tmpFollowersJson: String
          _tmpFollowersJson = _stmt.getText(_columnIndexOfFollowersJson)
          val _tmpFollowingJson: String
          _tmpFollowingJson = _stmt.getText(_columnIndexOfFollowingJson)
          val _tmpFriendsJson: String
          _tmpFriendsJson = _stmt.getText(_columnIndexOfFriendsJson)
          val _tmpMutedStoryUserIdsJson: String
          _tmpMutedStoryUserIdsJson = _stmt.getText(_columnIndexOfMutedStoryUserIdsJson)
          val _tmpPrivateNotifications: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfPrivateNotifications).toInt()
          _tmpPrivateNotifications = _tmp_4 != 0
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          _item_1 =
              CachedUserEntity(_tmpUid,_tmpUsername,_tmpPhotoUrl,_tmpEmail,_tmpFcmToken,_tmpLastSignInSeconds,_tmpLastSignInNanoseconds,_tmpAccountPrivate,_tmpShowActivityStatus,_tmpAllowMentions,_tmpAllowLocationTagging,_tmpDirectMessagePermission,_tmpFollowersJson,_tmpFollowingJson,_tmpFriendsJson,_tmpMutedStoryUserIdsJson,_tmpPrivateNotifications,_tmpCachedAtMs)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one owner's chat rooms in ascending sortIndex and re-runs after any write to
   * chat_room_snapshots, including writes for other owners.
   */
  public override fun observeChatRooms(ownerUserId: String): Flow<List<ChatRoomSnapshotEntity>> {
    val _sql: String =
        "SELECT * FROM chat_room_snapshots WHERE ownerUserId = ? ORDER BY sortIndex ASC"
    return createFlow(__db, false, arrayOf("chat_room_snapshots")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only the owner id is bound. Rooms cached for other signed-in users share the table but
        // are filtered out here.
        _stmt.bindText(_argIndex, ownerUserId)
        // Twenty-seven name lookups match the 27 columns the chat room adapter writes.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfChatRoomId: Int = getColumnIndexOrThrow(_stmt, "chatRoomId")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _columnIndexOfFriendUid: Int = getColumnIndexOrThrow(_stmt, "friendUid")
        val _columnIndexOfFriendUsername: Int = getColumnIndexOrThrow(_stmt, "friendUsername")
        val _columnIndexOfFriendPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "friendPhotoUrl")
        val _columnIndexOfFriendEmail: Int = getColumnIndexOrThrow(_stmt, "friendEmail")
        val _columnIndexOfFriendFcmToken: Int = getColumnIndexOrThrow(_stmt, "friendFcmToken")
        val _columnIndexOfFriendLastSignInSeconds: Int = getColumnIndexOrThrow(_stmt,
            "friendLastSignInSeconds")
        val _columnIndexOfFriendLastSignInNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "friendLastSignInNanoseconds")
        val _columnIndexOfFriendAccountPrivate: Int = getColumnIndexOrThrow(_stmt,
            "friendAccountPrivate")
        val _columnIndexOfFriendShowActivityStatus: Int = getColumnIndexOrThrow(_stmt,
            "friendShowActivityStatus")
        val _columnIndexOfFriendAllowMentions: Int = getColumnIndexOrThrow(_stmt,
            "friendAllowMentions")
        val _columnIndexOfFriendAllowLocationTagging: Int = getColumnIndexOrThrow(_stmt,
            "friendAllowLocationTagging")
        val _columnIndexOfFriendDirectMessagePermission: Int = getColumnIndexOrThrow(_stmt,
            "friendDirectMessagePermission")
        val _columnIndexOfFriendPrivateNotifications: Int = getColumnIndexOrThrow(_stmt,
            "friendPrivateNotifications")
        val _columnIndexOfLastMessageText: Int = getColumnIndexOrThrow(_stmt, "lastMessageText")
        val _columnIndexOfLastMessageTimestampSeconds: Int = getColumnIndexOrThrow(_stmt,
            "lastMessageTimestampSeconds")
        val _columnIndexOfLastMessageTimestampNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "lastMessageTimestampNanoseconds")
        val _columnIndexOfLastMessageSenderId: Int = getColumnIndexOrThrow(_stmt, "lastMessageSenderId")
        val _columnIndexOfFriendLastSeenTimestampSeconds: Int = getColumnIndexOrThrow(_stmt,
            "friendLastSeenTimestampSeconds")
        val _columnIndexOfFriendLastSeenTimestampNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "friendLastSeenTimestampNanoseconds")
        val _columnIndexOfUnreadCount: Int = getColumnIndexOrThrow(_stmt, "unreadCount")
        val _columnIndexOfLastMessageType: Int = getColumnIndexOrThrow(_stmt, "lastMessageType")
        val _columnIndexOfNotificationsMuted: Int = getColumnIndexOrThrow(_stmt, "notificationsMuted")
        val _columnIndexOfIsMarkedUnread: Int = getColumnIndexOrThrow(_stmt, "isMarkedUnread")
        val _result: MutableList<ChatRoomSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatRoomSnapshotEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpChatRoomId: String
          _tmpChatRoomId = _stmt.getText(_columnIndexOfChatRoomId)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          val _tmpFriendUid: String
          _tmpFriendUid = _stmt.getText(_columnIndexOfFriendUid)
          val _tmpFriendUsername: String
          _tmpFriendUsername = _stmt.getText(_columnIndexOfFriendUsername)
          // friendPhotoUrl is nullable while friendEmail and friendFcmToken are not, the same
          // split as in the chat room adapter.
          val _tmpFriendPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfFriendPhotoUrl)) {
            _tmpFriendPhotoUrl = null
          } else {
            _tmpFriendPhotoUrl = _stmt.getText(_columnIndexOfFriendPhotoUrl)
          }
          val _tmpFriendEmail: String
          _tmpFriendEmail = _stmt.getText(_columnIndexOfFriendEmail)
          val _tmpFriendFcmToken: String
          _tmpFriendFcmToken = _stmt.getText(_columnIndexOfFriendFcmToken)
          // Each half of the friend's last sign-in is null-checked on its own, so a row can come
          // back with one half set and the other null if it was stored that way.
          val _tmpFriendLastSignInSeconds: Long?
          if (_stmt.isNull(_columnIndexOfFriendLastSignInSeconds)) {
            _tmpFriendLastSignInSeconds = null
          } else {
            _tmpFriendLastSignInSeconds = _stmt.getLong(_columnIndexOfFriendLastSignInSeconds)
          }
          val _tmpFriendLastSignInNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfFriendLastSignInNanoseconds)) {
            _tmpFriendLastSignInNanoseconds = null
          } else {
            _tmpFriendLastSignInNanoseconds =
                _stmt.getLong(_columnIndexOfFriendLastSignInNanoseconds).toInt()
          }
          // The five friend flags are decoded with != 0, mirroring the 1/0 encoding in the chat
          // room adapter.
          val _tmpFriendAccountPrivate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFriendAccountPrivate).toInt()
          _tmpFriendAccountPrivate = _tmp != 0
          val _tmpFriendShowActivityStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfFriendShowActivityStatus).toInt()
          _tmpFriendShowActivityStatus = _tmp_1 != 0
          val _tmpFriendAllowMentions: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfFriendAllowMentions).toInt()
          _tmpFriendAllowMentions = _tmp_2 != 0
          val _tmpFriendAllowLocationTagging: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfFriendAllowLocationTagging).toInt()
          _tmpFriendAllowLocationTagging = _tmp_3 != 0
          val _tmpFriendDirectMessagePermission: String
          _tmpFriendDirectMessagePermission =
              _stmt.getText(_columnIndexOfFriendDirectMessagePermission)
          val _tmpFriendPrivateNotifications: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfFriendPrivateNotifications).toInt()
          _tmpFriendPrivateNotifications = _tmp_4 != 0
          // The last-message fields are all nullable, so a room with no messages yet yields nulls
          // here rather than defaults.
          val _tmpLastMessageText: String?
          if (_stmt.isNull(_columnIndexOfLastMessageText)) {
            _tmpLastMessageText = null
          } else {
            _tmpLastMessageText = _stmt.getText(_columnIndexOfLastMessageText)
          }
          val _tmpLastMessageTimestampSeconds: Long?
          if (_stmt.isNull(_columnIndexOfLastMessageTimestampSeconds)) {
            _tmpLastMessageTimestampSeconds = null
          } else {
            _tmpLastMessageTimestampSeconds =
                _stmt.getLong(_columnIndexOfLastMessageTimestampSeconds)
          }
          val _tmpLastMessageTimestampNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfLastMessageTimestampNanoseconds)) {
            _tmpLastMessageTimestampNanoseconds = null
          } else {
            _tmpLastMessageTimestampNanoseconds =
                _stmt.getLong(_columnIndexOfLastMessageTimestampNanoseconds).toInt()
          }
          val _tmpLastMessageSenderId: String?
          if (_stmt.isNull(_columnIndexOfLastMessageSenderId)) {
            _tmpLastMessageSenderId = null
          } else {
            _tmpLastMessageSenderId = _stmt.getText(_columnIndexOfLastMessageSenderId)
          }
          // The last-seen time is rebuilt from its two nullable halves in the same way as the
          // last-message time.
          val _tmpFriendLastSeenTimestampSeconds: Long?
          if (_stmt.isNull(_columnIndexOfFriendLastSeenTimestampSeconds)) {
            _tmpFriendLastSeenTimestampSeconds = null
          } else {
            _tmpFriendLastSeenTimestampSeconds =
                _stmt.getLong(_columnIndexOfFriendLastSeenTimestampSeconds)
          }
          val _tmpFriendLastSeenTimestampNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfFriendLastSeenTimestampNanoseconds)) {
            _tmpFriendLastSeenTimestampNanoseconds = null
          } else {
            _tmpFriendLastSeenTimestampNanoseconds =
                _stmt.getLong(_columnIndexOfFriendLastSeenTimestampNanoseconds).toInt()
          }
          // unreadCount is read as a Long. isMarkedUnread below is read separately and not derived
          // from it.
          val _tmpUnreadCount: Long
          _tmpUnreadCount = _stmt.getLong(_columnIndexOfUnreadCount)
          val _tmpLastMessageType: String?
          if (_stmt.isNull(_columnIndexOfLastMessageType)) {
            _tmpLastMessageType = null
          } else {
            _tmpLastMessageType = _stmt.getText(_columnIndexOfLastMessageType)
          }
          // notificationsMuted and isMarkedUnread are decoded last, with != 0, before the entity
          // is built.
          val _tmpNotificationsMuted: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfNotificationsMuted).toInt()
          _tmpNotificationsMuted = _tmp_5 != 0
          val _tmpIsMarkedUnread: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsMarkedUnread).toInt()
          _tmpIsMarkedUnread = _tmp_6 != 0
          _item =
              ChatRoomSnapshotEntity(_tmpOwnerUserId,_tmpChatRoomId,_tmpSortIndex,_tmpCachedAtMs,_tmpFriendUid,_tmpFriendUsername,_tmpFriendPhotoUrl,_tmpFriendEmail,_tmpFriendFcmToken,_tmpFriendLastSignInSeconds,_tmpFriendLastSignInNanoseconds,_tmpFriendAccountPrivate,_tmpFriendShowActivityStatus,_tmpFriendAllowMentions,_tmpFriendAllowLocationTagging,_tmpFriendDirectMessagePermission,_tmpFriendPrivateNotifications,_tmpLastMessageText,_tmpLastMessageTimestampSeconds,_tmpLastMessageTimestampNanoseconds,_tmpLastMessageSenderId,_tmpFriendLastSeenTimestampSeconds,_tmpFriendLastSeenTimestampNanoseconds,_tmpUnreadCount,_tmpLastMessageType,_tmpNotificationsMuted,_tmpIsMarkedUnread)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one owner's friend suggestions in ascending sortIndex, re-running after any change to
   * chat_friend_suggestion_snapshots.
   */
  public override fun observeChatFriendSuggestions(ownerUserId: String):
      Flow<List<ChatFriendSuggestionSnapshotEntity>> {
    val _sql: String =
        "SELECT * FROM chat_friend_suggestion_snapshots WHERE ownerUserId = ? ORDER BY sortIndex ASC"
    return createFlow(__db, false, arrayOf("chat_friend_suggestion_snapshots")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        // Sixteen name lookups match the 16 columns the suggestion adapter writes.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfFriendUid: Int = getColumnIndexOrThrow(_stmt, "friendUid")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfFcmToken: Int = getColumnIndexOrThrow(_stmt, "fcmToken")
        val _columnIndexOfLastSignInSeconds: Int = getColumnIndexOrThrow(_stmt, "lastSignInSeconds")
        val _columnIndexOfLastSignInNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "lastSignInNanoseconds")
        val _columnIndexOfAccountPrivate: Int = getColumnIndexOrThrow(_stmt, "accountPrivate")
        val _columnIndexOfShowActivityStatus: Int = getColumnIndexOrThrow(_stmt, "showActivityStatus")
        val _columnIndexOfAllowMentions: Int = getColumnIndexOrThrow(_stmt, "allowMentions")
        val _columnIndexOfAllowLocationTagging: Int = getColumnIndexOrThrow(_stmt,
            "allowLocationTagging")
        val _columnIndexOfDirectMessagePermission: Int = getColumnIndexOrThrow(_stmt,
            "directMessagePermission")
        val _columnIndexOfPrivateNotifications: Int = getColumnIndexOrThrow(_stmt,
            "privateNotifications")
        val _result: MutableList<ChatFriendSuggestionSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatFriendSuggestionSnapshotEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpFriendUid: String
          _tmpFriendUid = _stmt.getText(_columnIndexOfFriendUid)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          // photoUrl and the two sign-in halves are nullable; username, email and fcmToken are
          // read without a null check.
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpFcmToken: String
          _tmpFcmToken = _stmt.getText(_columnIndexOfFcmToken)
          val _tmpLastSignInSeconds: Long?
          if (_stmt.isNull(_columnIndexOfLastSignInSeconds)) {
            _tmpLastSignInSeconds = null
          } else {
            _tmpLastSignInSeconds = _stmt.getLong(_columnIndexOfLastSignInSeconds)
          }
          val _tmpLastSignInNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfLastSignInNanoseconds)) {
            _tmpLastSignInNanoseconds = null
          } else {
            _tmpLastSignInNanoseconds = _stmt.getLong(_columnIndexOfLastSignInNanoseconds).toInt()
          }
          // Five flags are decoded with != 0, mirroring the 1/0 encoding on write.
          val _tmpAccountPrivate: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAccountPrivate).toInt()
          _tmpAccountPrivate = _tmp != 0
          val _tmpShowActivityStatus: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowActivityStatus).toInt()
          _tmpShowActivityStatus = _tmp_1 != 0
          val _tmpAllowMentions: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfAllowMentions).toInt()
          _tmpAllowMentions = _tmp_2 != 0
          val _tmpAllowLocationTagging: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAllowLocationTagging).toInt()
          _tmpAllowLocationTagging = _tmp_3 != 0
          val _tmpDirectMessagePermission: String
          _tmpDirectMessagePermission = _stmt.getText(_columnIndexOfDirectMessagePermission)
          val _tmpPrivateNotifications: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfPrivateNotifications).toInt()
          _tmpPrivateNotifications = _tmp_4 != 0
          _item =
              ChatFriendSuggestionSnapshotEntity(_tmpOwnerUserId,_tmpFriendUid,_tmpSortIndex,_tmpCachedAtMs,_tmpUsername,_tmpPhotoUrl,_tmpEmail,_tmpFcmToken,_tmpLastSignInSeconds,_tmpLastSignInNanoseconds,_tmpAccountPrivate,_tmpShowActivityStatus,_tmpAllowMentions,_tmpAllowLocationTagging,_tmpDirectMessagePermission,_tmpPrivateNotifications)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits up to limit messages for one owner and room, newest first, re-running after any change
   * to chat_message_snapshots. Since the order is newest first, a caller that shows messages
   * oldest at the top must reverse the list.
   */
  public override fun observeChatMessages(
    ownerUserId: String,
    chatRoomId: String,
    limit: Int,
  ): Flow<List<ChatMessageSnapshotEntity>> {
    // The order runs seconds DESC, then nanoseconds DESC, then messageId DESC as a final tiebreak.
    // For example, two messages at second 100 with nanos 5 and 9 list the nanos-9 one first. NULL
    // timestamps sort after every number in DESC order.
    val _sql: String = """
        SELECT * FROM chat_message_snapshots
        WHERE ownerUserId = ? AND chatRoomId = ?
        ORDER BY timestampSeconds DESC, timestampNanoseconds DESC, messageId DESC
        LIMIT ?
        """
    return createFlow(__db, false, arrayOf("chat_message_snapshots")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Three placeholders are bound in order: owner text at 1, room text at 2 and the limit at
        // 3. A negative limit means no cap in SQLite.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, chatRoomId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        // Forty name lookups match the 40 columns the message adapter writes.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfChatRoomId: Int = getColumnIndexOrThrow(_stmt, "chatRoomId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfCachedAtMs: Int = getColumnIndexOrThrow(_stmt, "cachedAtMs")
        val _columnIndexOfReplyToMessageId: Int = getColumnIndexOrThrow(_stmt, "replyToMessageId")
        val _columnIndexOfReplyToMessageText: Int = getColumnIndexOrThrow(_stmt,
            "replyToMessageText")
        val _columnIndexOfReplyToSenderUsername: Int = getColumnIndexOrThrow(_stmt,
            "replyToSenderUsername")
        val _columnIndexOfClientMessageId: Int = getColumnIndexOrThrow(_stmt, "clientMessageId")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfSenderUsername: Int = getColumnIndexOrThrow(_stmt, "senderUsername")
        val _columnIndexOfSenderPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "senderPhotoUrl")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStoragePath: Int = getColumnIndexOrThrow(_stmt, "storagePath")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfMediaThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "mediaThumbnailUrl")
        val _columnIndexOfEdited: Int = getColumnIndexOrThrow(_stmt, "edited")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfSharedPostId: Int = getColumnIndexOrThrow(_stmt, "sharedPostId")
        val _columnIndexOfSharedPostText: Int = getColumnIndexOrThrow(_stmt, "sharedPostText")
        val _columnIndexOfSharedPostThumbnailUrl: Int = getColumnIndexOrThrow(_stmt,
            "sharedPostThumbnailUrl")
        val _columnIndexOfSharedPostAuthorName: Int = getColumnIndexOrThrow(_stmt,
            "sharedPostAuthorName")
        val _columnIndexOfSharedPostAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
            "sharedPostAuthorPhotoUrl")
        val _columnIndexOfSharedPostDateMs: Int = getColumnIndexOrThrow(_stmt, "sharedPostDateMs")
        val _columnIndexOfSharedCommentId: Int = getColumnIndexOrThrow(_stmt, "sharedCommentId")
        val _columnIndexOfSharedCommentParentId: Int = getColumnIndexOrThrow(_stmt,
            "sharedCommentParentId")
        val _columnIndexOfSharedCommentText: Int = getColumnIndexOrThrow(_stmt, "sharedCommentText")
        val _columnIndexOfSharedCommentAuthorName: Int = getColumnIndexOrThrow(_stmt,
            "sharedCommentAuthorName")
        val _columnIndexOfSharedCommentAuthorPhotoUrl: Int = getColumnIndexOrThrow(_stmt,
            "sharedCommentAuthorPhotoUrl")
        val _columnIndexOfSharedProfileId: Int = getColumnIndexOrThrow(_stmt, "sharedProfileId")
        val _columnIndexOfSharedProfileUsername: Int = getColumnIndexOrThrow(_stmt,
            "sharedProfileUsername")
        val _columnIndexOfSharedProfilePhotoUrl: Int = getColumnIndexOrThrow(_stmt,
            "sharedProfilePhotoUrl")
        val _columnIndexOfMemoryGameId: Int = getColumnIndexOrThrow(_stmt, "memoryGameId")
        val _columnIndexOfMemoryGameRole: Int = getColumnIndexOrThrow(_stmt, "memoryGameRole")
        val _columnIndexOfMemoryGameStatus: Int = getColumnIndexOrThrow(_stmt, "memoryGameStatus")
        val _columnIndexOfMemoryGameLockedForUserId: Int = getColumnIndexOrThrow(_stmt,
            "memoryGameLockedForUserId")
        val _columnIndexOfReactionsJson: Int = getColumnIndexOrThrow(_stmt, "reactionsJson")
        val _columnIndexOfTimestampSeconds: Int = getColumnIndexOrThrow(_stmt, "timestampSeconds")
        val _columnIndexOfTimestampNanoseconds: Int = getColumnIndexOrThrow(_stmt,
            "timestampNanoseconds")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _result: MutableList<ChatMessageSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageSnapshotEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpChatRoomId: String
          _tmpChatRoomId = _stmt.getText(_columnIndexOfChatRoomId)
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpCachedAtMs: Long
          _tmpCachedAtMs = _stmt.getLong(_columnIndexOfCachedAtMs)
          // The reply columns are each checked with isNull and read as text only when present.
          val _tmpReplyToMessageId: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageId)) {
            _tmpReplyToMessageId = null
          } else {
            _tmpReplyToMessageId = _stmt.getText(_columnIndexOfReplyToMessageId)
          }
          val _tmpReplyToMessageText: String?
          if (_stmt.isNull(_columnIndexOfReplyToMessageText)) {
            _tmpReplyToMessageText = null
          } else {
            _tmpReplyToMessageText = _stmt.getText(_columnIndexOfReplyToMessageText)
          }
          val _tmpReplyToSenderUsername: String?
          if (_stmt.isNull(_columnIndexOfReplyToSenderUsername)) {
            _tmpReplyToSenderUsername = null
          } else {
            _tmpReplyToSenderUsername = _stmt.getText(_columnIndexOfReplyToSenderUsername)
          }
          val _tmpClientMessageId: String
          _tmpClientMessageId = _stmt.getText(_columnIndexOfClientMessageId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpSenderUsername: String
          _tmpSenderUsername = _stmt.getText(_columnIndexOfSenderUsername)
          val _tmpSenderPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfSenderPhotoUrl)) {
            _tmpSenderPhotoUrl = null
          } else {
            _tmpSenderPhotoUrl = _stmt.getText(_columnIndexOfSenderPhotoUrl)
          }
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpStoragePath: String?
          if (_stmt.isNull(_columnIndexOfStoragePath)) {
            _tmpStoragePath = null
          } else {
            _tmpStoragePath = _stmt.getText(_columnIndexOfStoragePath)
          }
          val _tmpMediaUrl: String?
          if (_stmt.isNull(_columnIndexOfMediaUrl)) {
            _tmpMediaUrl = null
          } else {
            _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          }
          val _tmpMediaThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfMediaThumbnailUrl)) {
            _tmpMediaThumbnailUrl = null
          } else {
            _tmpMediaThumbnailUrl = _stmt.getText(_columnIndexOfMediaThumbnailUrl)
          }
          // edited and deleted come back as booleans via != 0.
          val _tmpEdited: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEdited).toInt()
          _tmpEdited = _tmp != 0
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          // Each shared-post, shared-comment and shared-profile column is null-checked on its own.
          // A message that shares a post leaves the comment and profile fields null.
          val _tmpSharedPostId: String?
          if (_stmt.isNull(_columnIndexOfSharedPostId)) {
            _tmpSharedPostId = null
          } else {
            _tmpSharedPostId = _stmt.getText(_columnIndexOfSharedPostId)
          }
          val _tmpSharedPostText: String?
          if (_stmt.isNull(_columnIndexOfSharedPostText)) {
            _tmpSharedPostText = null
          } else {
            _tmpSharedPostText = _stmt.getText(_columnIndexOfSharedPostText)
          }
          val _tmpSharedPostThumbnailUrl: String?
          if (_stmt.isNull(_columnIndexOfSharedPostThumbnailUrl)) {
            _tmpSharedPostThumbnailUrl = null
          } else {
            _tmpSharedPostThumbnailUrl = _stmt.getText(_columnIndexOfSharedPostThumbnailUrl)
          }
          val _tmpSharedPostAuthorName: String?
          if (_stmt.isNull(_columnIndexOfSharedPostAuthorName)) {
            _tmpSharedPostAuthorName = null
          } else {
            _tmpSharedPostAuthorName = _stmt.getText(_columnIndexOfSharedPostAuthorName)
          }
          val _tmpSharedPostAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfSharedPostAuthorPhotoUrl)) {
            _tmpSharedPostAuthorPhotoUrl = null
          } else {
            _tmpSharedPostAuthorPhotoUrl = _stmt.getText(_columnIndexOfSharedPostAuthorPhotoUrl)
          }
          // sharedPostDateMs is the only integer among the shared fields and is read as a nullable
          // Long.
          val _tmpSharedPostDateMs: Long?
          if (_stmt.isNull(_columnIndexOfSharedPostDateMs)) {
            _tmpSharedPostDateMs = null
          } else {
            _tmpSharedPostDateMs = _stmt.getLong(_columnIndexOfSharedPostDateMs)
          }
          val _tmpSharedCommentId: String?
          if (_stmt.isNull(_columnIndexOfSharedCommentId)) {
            _tmpSharedCommentId = null
          } else {
            _tmpSharedCommentId = _stmt.getText(_columnIndexOfSharedCommentId)
          }
          val _tmpSharedCommentParentId: String?
          if (_stmt.isNull(_columnIndexOfSharedCommentParentId)) {
            _tmpSharedCommentParentId = null
          } else {
            _tmpSharedCommentParentId = _stmt.getText(_columnIndexOfSharedCommentParentId)
          }
          val _tmpSharedCommentText: String?
          if (_stmt.isNull(_columnIndexOfSharedCommentText)) {
            _tmpSharedCommentText = null
          } else {
            _tmpSharedCommentText = _stmt.getText(_columnIndexOfSharedCommentText)
          }
          val _tmpSharedCommentAuthorName: String?
          if (_stmt.isNull(_columnIndexOfSharedCommentAuthorName)) {
            _tmpSharedCommentAuthorName = null
          } else {
            _tmpSharedCommentAuthorName = _stmt.getText(_columnIndexOfSharedCommentAuthorName)
          }
          val _tmpSharedCommentAuthorPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfSharedCommentAuthorPhotoUrl)) {
            _tmpSharedCommentAuthorPhotoUrl = null
          } else {
            _tmpSharedCommentAuthorPhotoUrl = _stmt.getText(_columnIndexOfSharedCommentAuthorPhotoUrl)
          }
          val _tmpSharedProfileId: String?
          if (_stmt.isNull(_columnIndexOfSharedProfileId)) {
            _tmpSharedProfileId = null
          } else {
            _tmpSharedProfileId = _stmt.getText(_columnIndexOfSharedProfileId)
          }
          val _tmpSharedProfileUsername: String?
          if (_stmt.isNull(_columnIndexOfSharedProfileUsername)) {
            _tmpSharedProfileUsername = null
          } else {
            _tmpSharedProfileUsername = _stmt.getText(_columnIndexOfSharedProfileUsername)
          }
          val _tmpSharedProfilePhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfSharedProfilePhotoUrl)) {
            _tmpSharedProfilePhotoUrl = null
          } else {
            _tmpSharedProfilePhotoUrl = _stmt.getText(_columnIndexOfSharedProfilePhotoUrl)
          }
          // The four memoryGame fields are nullable text read as stored.
          val _tmpMemoryGameId: String?
          if (_stmt.isNull(_columnIndexOfMemoryGameId)) {
            _tmpMemoryGameId = null
          } else {
            _tmpMemoryGameId = _stmt.getText(_columnIndexOfMemoryGameId)
          }
          val _tmpMemoryGameRole: String?
          if (_stmt.isNull(_columnIndexOfMemoryGameRole)) {
            _tmpMemoryGameRole = null
          } else {
            _tmpMemoryGameRole = _stmt.getText(_columnIndexOfMemoryGameRole)
          }
          val _tmpMemoryGameStatus: String?
          if (_stmt.isNull(_columnIndexOfMemoryGameStatus)) {
            _tmpMemoryGameStatus = null
          } else {
            _tmpMemoryGameStatus = _stmt.getText(_columnIndexOfMemoryGameStatus)
          }
          val _tmpMemoryGameLockedForUserId: String?
          if (_stmt.isNull(_columnIndexOfMemoryGameLockedForUserId)) {
            _tmpMemoryGameLockedForUserId = null
          } else {
            _tmpMemoryGameLockedForUserId = _stmt.getText(_columnIndexOfMemoryGameLockedForUserId)
          }
          // reactionsJson is non-null text, read without a null check.
          val _tmpReactionsJson: String
          _tmpReactionsJson = _stmt.getText(_columnIndexOfReactionsJson)
          // The timestamp halves are read as nullable values, so a message stored without a time
          // keeps null seconds and nanoseconds.
          val _tmpTimestampSeconds: Long?
          if (_stmt.isNull(_columnIndexOfTimestampSeconds)) {
            _tmpTimestampSeconds = null
          } else {
            _tmpTimestampSeconds = _stmt.getLong(_columnIndexOfTimestampSeconds)
          }
          val _tmpTimestampNanoseconds: Int?
          if (_stmt.isNull(_columnIndexOfTimestampNanoseconds)) {
            _tmpTimestampNanoseconds = null
          } else {
            _tmpTimestampNanoseconds = _stmt.getLong(_columnIndexOfTimestampNanoseconds).toInt()
          }
          // duration is a non-null Long, read directly.
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          _item =
              ChatMessageSnapshotEntity(_tmpOwnerUserId,_tmpChatRoomId,_tmpMessageId,_tmpCachedAtMs,_tmpReplyToMessageId!!,_tmpReplyToMessageText!!,_tmpReplyToSenderUsername!!,_tmpClientMessageId,_tmpSenderId,_tmpSenderUsername,_tmpSenderPhotoUrl,_tmpText,_tmpType,_tmpStoragePath,_tmpMediaUrl,_tmpMediaThumbnailUrl,_tmpEdited,_tmpDeleted,_tmpSharedPostId,_tmpSharedPostText,_tmpSharedPostThumbnailUrl,_tmpSharedPostAuthorName,_tmpSharedPostAuthorPhotoUrl,_tmpSharedPostDateMs,_tmpSharedCommentId,_tmpSharedCommentParentId,_tmpSharedCommentText,_tmpSharedCommentAuthorName,_tmpSharedCommentAuthorPhotoUrl,_tmpSharedProfileId,_tmpSharedProfileUsername,_tmpSharedProfilePhotoUrl,_tmpMemoryGameId,_tmpMemoryGameRole,_tmpMemoryGameStatus,_tmpMemoryGameLockedForUserId,_tmpReactionsJson,_tmpTimestampSeconds,_tmpTimestampNanoseconds,_tmpDuration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the one recent search whose normalizedQuery matches, inside a write transaction. If no
   * row matches, the statement simply removes nothing.
   */
  public override suspend fun deleteRecentSearch(normalizedQuery: String) {
    val _sql: String = "DELETE FROM recent_searches WHERE normalizedQuery = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, normalizedQuery)
        // A DELETE yields no rows, so a single step runs it to completion; its return value is not
        // needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row from recent_searches in one statement, with nothing bound.
   */
  public override suspend fun clearRecentSearches() {
    val _sql: String = "DELETE FROM recent_searches"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps the limit newest searches and deletes the rest. For example, with five stored rows and
   * limit 2, the subquery picks the two with the largest lastSearchedAtMs and the other three are
   * deleted. With limit 0 the subquery is empty and every row is deleted; a negative limit removes
   * the cap and deletes none.
   */
  public override suspend fun trimRecentSearches(limit: Int) {
    // Rows that tie on lastSearchedAtMs at the cut-off have no defined order, so which of them
    // survives is not fixed.
    val _sql: String = """
        DELETE FROM recent_searches
        WHERE normalizedQuery NOT IN (
            SELECT normalizedQuery
            FROM recent_searches
            ORDER BY lastSearchedAtMs DESC
            LIMIT ?
        )
        """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is the LIMIT inside the subquery.
        _stmt.bindLong(_argIndex, limit.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all cached posts of one feedType, leaving other feed types in place.
   */
  public override suspend fun deleteFeed(feedType: String) {
    val _sql: String = "DELETE FROM feed_post_snapshots WHERE feedType = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, feedType)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row with this postId across all feed types, since the filter does not mention
   * feedType.
   */
  public override suspend fun deleteFeedPostsByPostId(postId: String) {
    val _sql: String = "DELETE FROM feed_post_snapshots WHERE postId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, postId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all cached chat rooms of one owner. Messages and suggestions for that owner are in
   * other tables and are not touched.
   */
  public override suspend fun deleteChatRooms(ownerUserId: String) {
    val _sql: String = "DELETE FROM chat_room_snapshots WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all friend suggestions of one owner.
   */
  public override suspend fun deleteChatFriendSuggestions(ownerUserId: String) {
    val _sql: String = "DELETE FROM chat_friend_suggestion_snapshots WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every cached message of one room for one owner. The same room cached for another owner
   * keeps its rows.
   */
  public override suspend fun deleteChatMessagesForRoom(ownerUserId: String, chatRoomId: String) {
    val _sql: String = "DELETE FROM chat_message_snapshots WHERE ownerUserId = ? AND chatRoomId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Owner and room are bound to placeholders 1 and 2, in the order they appear in the WHERE
        // clause.
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, chatRoomId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps the keepLimit newest messages of one room for one owner and deletes the rest, using the
   * same order as observeChatMessages. For example, with 120 stored messages and keepLimit 50, the
   * 70 oldest are deleted, so observing with limit 50 afterwards still shows the same 50 messages.
   * Messages with a NULL timestamp sort last and are the first to go.
   */
  public override suspend fun pruneChatMessagesForRoom(
    ownerUserId: String,
    chatRoomId: String,
    keepLimit: Int,
  ) {
    // The outer query and the subquery each carry their own owner and room placeholders, so the
    // statement has five parameters. The subquery's filter keeps the kept-id list to this room
    // only.
    val _sql: String = """
        DELETE FROM chat_message_snapshots
        WHERE ownerUserId = ?
          AND chatRoomId = ?
          AND messageId NOT IN (
            SELECT messageId FROM chat_message_snapshots
            WHERE ownerUserId = ? AND chatRoomId = ?
            ORDER BY timestampSeconds DESC, timestampNanoseconds DESC, messageId DESC
            LIMIT ?
          )
        """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices 1 and 2 feed the outer WHERE, 3 and 4 feed the subquery's WHERE, and 5 is the
        // LIMIT. Binding owner and room twice is required because each placeholder takes its own
        // value.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, chatRoomId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 4
        _stmt.bindText(_argIndex, chatRoomId)
        _argIndex = 5
        // keepLimit 0 makes the subquery empty, so every message in the room is deleted. A
        // negative value removes the cap, so nothing is deleted.
        _stmt.bindLong(_argIndex, keepLimit.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, so this DAO declares no type-converter classes the database must
   * supply. Every column maps to a String, Long, Int or Boolean that the bind and read code
   * handles directly.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
