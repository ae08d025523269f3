package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AppLocalCacheDatabase_Impl : AppLocalCacheDatabase() {
  private val _localSnapshotDao: Lazy<LocalSnapshotDao> = lazy {
    LocalSnapshotDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "567aaa8d8cfbed045224c22cf6c38490", "691a3cd9ed641f318580250fbe6534a8") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feed_post_snapshots` (`feedType` TEXT NOT NULL, `postId` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `cachedAtMs` INTEGER NOT NULL, `authorId` TEXT NOT NULL, `userEmail` TEXT NOT NULL, `authorUsername` TEXT NOT NULL, `authorPhotoUrl` TEXT NOT NULL, `comment` TEXT NOT NULL, `dateSeconds` INTEGER, `dateNanoseconds` INTEGER, `originalDateSeconds` INTEGER, `originalDateNanoseconds` INTEGER, `locationCountry` TEXT, `locationCity` TEXT, `categoriesJson` TEXT NOT NULL, `visibility` TEXT NOT NULL, `commentPrivacy` TEXT NOT NULL, `visibleToJson` TEXT NOT NULL, `commentCount` INTEGER NOT NULL, `likedByJson` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `mediaUrlsJson` TEXT NOT NULL, `thumbnailUrl` TEXT, `thumbnailUrlsJson` TEXT NOT NULL, `taggedUserIdsJson` TEXT NOT NULL, `savedByJson` TEXT NOT NULL, `viewedByJson` TEXT NOT NULL, PRIMARY KEY(`feedType`, `postId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_users` (`uid` TEXT NOT NULL, `username` TEXT NOT NULL, `photoUrl` TEXT, `email` TEXT NOT NULL, `fcmToken` TEXT NOT NULL, `lastSignInSeconds` INTEGER, `lastSignInNanoseconds` INTEGER, `accountPrivate` INTEGER NOT NULL, `showActivityStatus` INTEGER NOT NULL, `allowMentions` INTEGER NOT NULL, `allowLocationTagging` INTEGER NOT NULL, `directMessagePermission` TEXT NOT NULL, `followersJson` TEXT NOT NULL, `followingJson` TEXT NOT NULL, `friendsJson` TEXT NOT NULL, `mutedStoryUserIdsJson` TEXT NOT NULL, `privateNotifications` INTEGER NOT NULL, `cachedAtMs` INTEGER NOT NULL, PRIMARY KEY(`uid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_room_snapshots` (`ownerUserId` TEXT NOT NULL, `chatRoomId` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `cachedAtMs` INTEGER NOT NULL, `friendUid` TEXT NOT NULL, `friendUsername` TEXT NOT NULL, `friendPhotoUrl` TEXT, `friendEmail` TEXT NOT NULL, `friendFcmToken` TEXT NOT NULL, `friendLastSignInSeconds` INTEGER, `friendLastSignInNanoseconds` INTEGER, `friendAccountPrivate` INTEGER NOT NULL, `friendShowActivityStatus` INTEGER NOT NULL, `friendAllowMentions` INTEGER NOT NULL, `friendAllowLocationTagging` INTEGER NOT NULL, `friendDirectMessagePermission` TEXT NOT NULL, `friendPrivateNotifications` INTEGER NOT NULL, `lastMessageText` TEXT, `lastMessageTimestampSeconds` INTEGER, `lastMessageTimestampNanoseconds` INTEGER, `lastMessageSenderId` TEXT, `friendLastSeenTimestampSeconds` INTEGER, `friendLastSeenTimestampNanoseconds` INTEGER, `unreadCount` INTEGER NOT NULL, `lastMessageType` TEXT, `notificationsMuted` INTEGER NOT NULL, `isMarkedUnread` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `chatRoomId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_friend_suggestion_snapshots` (`ownerUserId` TEXT NOT NULL, `friendUid` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `cachedAtMs` INTEGER NOT NULL, `username` TEXT NOT NULL, `photoUrl` TEXT, `email` TEXT NOT NULL, `fcmToken` TEXT NOT NULL, `lastSignInSeconds` INTEGER, `lastSignInNanoseconds` INTEGER, `accountPrivate` INTEGER NOT NULL, `showActivityStatus` INTEGER NOT NULL, `allowMentions` INTEGER NOT NULL, `allowLocationTagging` INTEGER NOT NULL, `directMessagePermission` TEXT NOT NULL, `privateNotifications` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `friendUid`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_message_snapshots` (`ownerUserId` TEXT NOT NULL, `chatRoomId` TEXT NOT NULL, `messageId` TEXT NOT NULL, `cachedAtMs` INTEGER NOT NULL, `replyToMessageId` TEXT NOT NULL, `replyToMessageText` TEXT NOT NULL, `replyToSenderUsername` TEXT NOT NULL, `clientMessageId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `senderUsername` TEXT NOT NULL, `senderPhotoUrl` TEXT, `text` TEXT NOT NULL, `type` TEXT NOT NULL, `storagePath` TEXT, `mediaUrl` TEXT, `mediaThumbnailUrl` TEXT, `edited` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `sharedPostId` TEXT, `sharedPostText` TEXT, `sharedPostThumbnailUrl` TEXT, `sharedPostAuthorName` TEXT, `sharedPostAuthorPhotoUrl` TEXT, `sharedPostDateMs` INTEGER, `sharedCommentId` TEXT, `sharedCommentParentId` TEXT, `sharedCommentText` TEXT, `sharedCommentAuthorName` TEXT, `sharedCommentAuthorPhotoUrl` TEXT, `sharedProfileId` TEXT, `sharedProfileUsername` TEXT, `sharedProfilePhotoUrl` TEXT, `memoryGameId` TEXT, `memoryGameRole` TEXT, `memoryGameStatus` TEXT, `memoryGameLockedForUserId` TEXT, `reactionsJson` TEXT NOT NULL, `timestampSeconds` INTEGER, `timestampNanoseconds` INTEGER, `duration` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `chatRoomId`, `messageId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_searches` (`normalizedQuery` TEXT NOT NULL, `displayQuery` TEXT NOT NULL, `lastSearchedAtMs` INTEGER NOT NULL, PRIMARY KEY(`normalizedQuery`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '567aaa8d8cfbed045224c22cf6c38490')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `feed_post_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_users`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_room_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_friend_suggestion_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_message_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `recent_searches`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsFeedPostSnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFeedPostSnapshots.put("feedType", TableInfo.Column(name = "feedType", type = "TEXT",
            notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("postId", TableInfo.Column(name = "postId", type = "TEXT",
            notNull = true, primaryKeyPosition = 2, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("sortIndex", TableInfo.Column(name = "sortIndex", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("cachedAtMs", TableInfo.Column(name = "cachedAtMs", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("authorId", TableInfo.Column(name = "authorId", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("userEmail", TableInfo.Column(name = "userEmail", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("authorUsername", TableInfo.Column(name = "authorUsername",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("authorPhotoUrl", TableInfo.Column(name = "authorPhotoUrl",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("comment", TableInfo.Column(name = "comment", type = "TEXT",
            notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("dateSeconds", TableInfo.Column(name = "dateSeconds", type =
            "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("dateNanoseconds", TableInfo.Column(name = "dateNanoseconds",
            type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("originalDateSeconds", TableInfo.Column(name =
            "originalDateSeconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("originalDateNanoseconds", TableInfo.Column(name =
            "originalDateNanoseconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("locationCountry", TableInfo.Column(name =
            "locationCountry", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue
            = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("locationCity", TableInfo.Column(name = "locationCity", type
            = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("categoriesJson", TableInfo.Column(name = "categoriesJson",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("visibility", TableInfo.Column(name = "visibility", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("commentPrivacy", TableInfo.Column(name = "commentPrivacy",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("visibleToJson", TableInfo.Column(name = "visibleToJson",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("commentCount", TableInfo.Column(name = "commentCount", type
            = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("likedByJson", TableInfo.Column(name = "likedByJson", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("mediaType", TableInfo.Column(name = "mediaType", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("mediaUrlsJson", TableInfo.Column(name = "mediaUrlsJson",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("thumbnailUrl", TableInfo.Column(name = "thumbnailUrl", type
            = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("thumbnailUrlsJson", TableInfo.Column(name =
            "thumbnailUrlsJson", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("taggedUserIdsJson", TableInfo.Column(name =
            "taggedUserIdsJson", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("savedByJson", TableInfo.Column(name = "savedByJson", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeedPostSnapshots.put("viewedByJson", TableInfo.Column(name = "viewedByJson", type
            = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFeedPostSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeedPostSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFeedPostSnapshots: TableInfo = TableInfo("feed_post_snapshots",
            _columnsFeedPostSnapshots, _foreignKeysFeedPostSnapshots, _indicesFeedPostSnapshots)
        val _existingFeedPostSnapshots: TableInfo =
            read(connection, "feed_post_snapshots")
        if (!_infoFeedPostSnapshots.equals(_existingFeedPostSnapshots)) {
          return ValidationResult(false, """
              |feed_post_snapshots(com.jalvinia.memoriesbook.ui.theme.LocalCache.FeedPostSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoFeedPostSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingFeedPostSnapshots)
        }
        val _columnsCachedUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedUsers.put("uid", TableInfo.Column(name = "uid", type = "TEXT", notNull =
            true, primaryKeyPosition = 1, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("username", TableInfo.Column(name = "username", type = "TEXT",
            notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("photoUrl", TableInfo.Column(name = "photoUrl", type = "TEXT",
            notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("email", TableInfo.Column(name = "email", type = "TEXT", notNull =
            true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("fcmToken", TableInfo.Column(name = "fcmToken", type = "TEXT",
            notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("lastSignInSeconds", TableInfo.Column(name = "lastSignInSeconds",
            type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("lastSignInNanoseconds", TableInfo.Column(name =
            "lastSignInNanoseconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("accountPrivate", TableInfo.Column(name = "accountPrivate", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("showActivityStatus", TableInfo.Column(name = "showActivityStatus",
            type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("allowMentions", TableInfo.Column(name = "allowMentions", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("allowLocationTagging", TableInfo.Column(name =
            "allowLocationTagging", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("directMessagePermission", TableInfo.Column(name =
            "directMessagePermission", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("followersJson", TableInfo.Column(name = "followersJson", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("followingJson", TableInfo.Column(name = "followingJson", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("friendsJson", TableInfo.Column(name = "friendsJson", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("mutedStoryUserIdsJson", TableInfo.Column(name =
            "mutedStoryUserIdsJson", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("privateNotifications", TableInfo.Column(name =
            "privateNotifications", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUsers.put("cachedAtMs", TableInfo.Column(name = "cachedAtMs", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedUsers: TableInfo = TableInfo("cached_users", _columnsCachedUsers,
            _foreignKeysCachedUsers, _indicesCachedUsers)
        val _existingCachedUsers: TableInfo = read(connection, "cached_users")
        if (!_infoCachedUsers.equals(_existingCachedUsers)) {
          return ValidationResult(false, """
              |cached_users(com.jalvinia.memoriesbook.ui.theme.LocalCache.CachedUserEntity).
              | Expected:
              |""".trimMargin() + _infoCachedUsers + """
              |
              | Found:
              |""".trimMargin() + _existingCachedUsers)
        }
        val _columnsChatRoomSnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatRoomSnapshots.put("ownerUserId", TableInfo.Column(name = "ownerUserId", type =
            "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("chatRoomId", TableInfo.Column(name = "chatRoomId", type =
            "TEXT", notNull = true, primaryKeyPosition = 2, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("sortIndex", TableInfo.Column(name = "sortIndex", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("cachedAtMs", TableInfo.Column(name = "cachedAtMs", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendUid", TableInfo.Column(name = "friendUid", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendUsername", TableInfo.Column(name = "friendUsername",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendPhotoUrl", TableInfo.Column(name = "friendPhotoUrl",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendEmail", TableInfo.Column(name = "friendEmail", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendFcmToken", TableInfo.Column(name = "friendFcmToken",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendLastSignInSeconds", TableInfo.Column(name =
            "friendLastSignInSeconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendLastSignInNanoseconds", TableInfo.Column(name =
            "friendLastSignInNanoseconds", type = "INTEGER", notNull = false, primaryKeyPosition =
            0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendAccountPrivate", TableInfo.Column(name =
            "friendAccountPrivate", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendShowActivityStatus", TableInfo.Column(name =
            "friendShowActivityStatus", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendAllowMentions", TableInfo.Column(name =
            "friendAllowMentions", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendAllowLocationTagging", TableInfo.Column(name =
            "friendAllowLocationTagging", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendDirectMessagePermission", TableInfo.Column(name =
            "friendDirectMessagePermission", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendPrivateNotifications", TableInfo.Column(name =
            "friendPrivateNotifications", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("lastMessageText", TableInfo.Column(name = "lastMessageText",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("lastMessageTimestampSeconds", TableInfo.Column(name =
            "lastMessageTimestampSeconds", type = "INTEGER", notNull = false, primaryKeyPosition =
            0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("lastMessageTimestampNanoseconds", TableInfo.Column(name =
            "lastMessageTimestampNanoseconds", type = "INTEGER", notNull = false, primaryKeyPosition
            = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("lastMessageSenderId", TableInfo.Column(name =
            "lastMessageSenderId", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendLastSeenTimestampSeconds", TableInfo.Column(name =
            "friendLastSeenTimestampSeconds", type = "INTEGER", notNull = false, primaryKeyPosition
            = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("friendLastSeenTimestampNanoseconds", TableInfo.Column(name =
            "friendLastSeenTimestampNanoseconds", type = "INTEGER", notNull = false,
            primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("unreadCount", TableInfo.Column(name = "unreadCount", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("lastMessageType", TableInfo.Column(name = "lastMessageType",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("notificationsMuted", TableInfo.Column(name =
            "notificationsMuted", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoomSnapshots.put("isMarkedUnread", TableInfo.Column(name = "isMarkedUnread",
            type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatRoomSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatRoomSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatRoomSnapshots: TableInfo = TableInfo("chat_room_snapshots",
            _columnsChatRoomSnapshots, _foreignKeysChatRoomSnapshots, _indicesChatRoomSnapshots)
        val _existingChatRoomSnapshots: TableInfo = read(connection, "chat_room_snapshots")
        if (!_infoChatRoomSnapshots.equals(_existingChatRoomSnapshots)) {
          return ValidationResult(false, """
              |chat_room_snapshots(com.jalvinia.memoriesbook.ui.theme.LocalCache.ChatRoomSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoChatRoomSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingChatRoomSnapshots)
        }
        val _columnsChatFriendSuggestionSnapshots: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsChatFriendSuggestionSnapshots.put("ownerUserId", TableInfo.Column(name =
            "ownerUserId", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue =
            null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("friendUid", TableInfo.Column(name = "friendUid",
            type = "TEXT", notNull = true, primaryKeyPosition = 2, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("sortIndex", TableInfo.Column(name = "sortIndex",
            type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("cachedAtMs", TableInfo.Column(name = "cachedAtMs",
            type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("username", TableInfo.Column(name = "username",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("photoUrl", TableInfo.Column(name = "photoUrl",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("email", TableInfo.Column(name = "email", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("fcmToken", TableInfo.Column(name = "fcmToken",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("lastSignInSeconds", TableInfo.Column(name =
            "lastSignInSeconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("lastSignInNanoseconds", TableInfo.Column(name =
            "lastSignInNanoseconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("accountPrivate", TableInfo.Column(name =
            "accountPrivate", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("showActivityStatus", TableInfo.Column(name =
            "showActivityStatus", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("allowMentions", TableInfo.Column(name =
            "allowMentions", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue
            = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("allowLocationTagging", TableInfo.Column(name =
            "allowLocationTagging", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("directMessagePermission", TableInfo.Column(name =
            "directMessagePermission", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatFriendSuggestionSnapshots.put("privateNotifications", TableInfo.Column(name =
            "privateNotifications", type = "INTEGER", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatFriendSuggestionSnapshots: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf()
        val _indicesChatFriendSuggestionSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatFriendSuggestionSnapshots: TableInfo = TableInfo("chat_friend_suggestion_snapshots", _columnsChatFriendSuggestionSnapshots, _foreignKeysChatFriendSuggestionSnapshots, _indicesChatFriendSuggestionSnapshots)
        val _existingChatFriendSuggestionSnapshots: TableInfo =
            read(connection, "chat_friend_suggestion_snapshots")
        if (!_infoChatFriendSuggestionSnapshots.equals(_existingChatFriendSuggestionSnapshots)) {
          return ValidationResult(false, """
              |chat_friend_suggestion_snapshots(com.jalvinia.memoriesbook.ui.theme.LocalCache.ChatFriendSuggestionSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoChatFriendSuggestionSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingChatFriendSuggestionSnapshots)
        }
        val _columnsChatMessageSnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatMessageSnapshots.put("ownerUserId", TableInfo.Column(name = "ownerUserId", type
            = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("chatRoomId", TableInfo.Column(name = "chatRoomId", type =
            "TEXT", notNull = true, primaryKeyPosition = 2, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("messageId", TableInfo.Column(name = "messageId", type =
            "TEXT", notNull = true, primaryKeyPosition = 3, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("cachedAtMs", TableInfo.Column(name = "cachedAtMs", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("replyToMessageId", TableInfo.Column(name =
            "replyToMessageId", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("replyToMessageText", TableInfo.Column(name =
            "replyToMessageText", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("replyToSenderUsername", TableInfo.Column(name =
            "replyToSenderUsername", type = "TEXT", notNull = true, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("clientMessageId", TableInfo.Column(name =
            "clientMessageId", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue
            = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("senderId", TableInfo.Column(name = "senderId", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("senderUsername", TableInfo.Column(name = "senderUsername",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("senderPhotoUrl", TableInfo.Column(name = "senderPhotoUrl",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("text", TableInfo.Column(name = "text", type = "TEXT",
            notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("type", TableInfo.Column(name = "type", type = "TEXT",
            notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("storagePath", TableInfo.Column(name = "storagePath", type
            = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("mediaUrl", TableInfo.Column(name = "mediaUrl", type =
            "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("mediaThumbnailUrl", TableInfo.Column(name =
            "mediaThumbnailUrl", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("edited", TableInfo.Column(name = "edited", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("deleted", TableInfo.Column(name = "deleted", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedPostId", TableInfo.Column(name = "sharedPostId",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedPostText", TableInfo.Column(name = "sharedPostText",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedPostThumbnailUrl", TableInfo.Column(name =
            "sharedPostThumbnailUrl", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedPostAuthorName", TableInfo.Column(name =
            "sharedPostAuthorName", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedPostAuthorPhotoUrl", TableInfo.Column(name =
            "sharedPostAuthorPhotoUrl", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedPostDateMs", TableInfo.Column(name =
            "sharedPostDateMs", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedCommentId", TableInfo.Column(name = "sharedCommentId",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedCommentParentId", TableInfo.Column(name =
            "sharedCommentParentId", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedCommentText", TableInfo.Column(name =
            "sharedCommentText", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedCommentAuthorName", TableInfo.Column(name =
            "sharedCommentAuthorName", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedCommentAuthorPhotoUrl", TableInfo.Column(name =
            "sharedCommentAuthorPhotoUrl", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedProfileId", TableInfo.Column(name =
            "sharedProfileId", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue
            = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedProfileUsername", TableInfo.Column(name =
            "sharedProfileUsername", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("sharedProfilePhotoUrl", TableInfo.Column(name =
            "sharedProfilePhotoUrl", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("memoryGameId", TableInfo.Column(name = "memoryGameId",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("memoryGameRole", TableInfo.Column(name = "memoryGameRole",
            type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("memoryGameStatus", TableInfo.Column(name =
            "memoryGameStatus", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("memoryGameLockedForUserId", TableInfo.Column(name =
            "memoryGameLockedForUserId", type = "TEXT", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("reactionsJson", TableInfo.Column(name = "reactionsJson",
            type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("timestampSeconds", TableInfo.Column(name =
            "timestampSeconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("timestampNanoseconds", TableInfo.Column(name =
            "timestampNanoseconds", type = "INTEGER", notNull = false, primaryKeyPosition = 0,
            defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessageSnapshots.put("duration", TableInfo.Column(name = "duration", type =
            "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatMessageSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessageSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatMessageSnapshots: TableInfo = TableInfo("chat_message_snapshots",
            _columnsChatMessageSnapshots, _foreignKeysChatMessageSnapshots,
            _indicesChatMessageSnapshots)
        val _existingChatMessageSnapshots: TableInfo =
            read(connection, "chat_message_snapshots")
        if (!_infoChatMessageSnapshots.equals(_existingChatMessageSnapshots)) {
          return ValidationResult(false, """
              |chat_message_snapshots(com.jalvinia.memoriesbook.ui.theme.LocalCache.ChatMessageSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessageSnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessageSnapshots)
        }
        val _columnsRecentSearches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRecentSearches.put("normalizedQuery", TableInfo.Column(name = "normalizedQuery",
            type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom
            = TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentSearches.put("displayQuery", TableInfo.Column(name = "displayQuery", type =
            "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentSearches.put("lastSearchedAtMs", TableInfo.Column(name = "lastSearchedAtMs",
            type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null,
            createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecentSearches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecentSearches: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecentSearches: TableInfo = TableInfo("recent_searches", _columnsRecentSearches,
            _foreignKeysRecentSearches, _indicesRecentSearches)
        val _existingRecentSearches: TableInfo = read(connection, "recent_searches")
        if (!_infoRecentSearches.equals(_existingRecentSearches)) {
          return ValidationResult(false, """
              |recent_searches(com.jalvinia.memoriesbook.ui.theme.LocalCache.RecentSearchEntity).
              | Expected:
              |""".trimMargin() + _infoRecentSearches + """
              |
              | Found:
              |""".trimMargin() + _existingRecentSearches)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_post_snapshots",
        "cached_users", "chat_room_snapshots", "chat_friend_suggestion_snapshots",
        "chat_message_snapshots", "recent_searches")
  }

  public override fun clearAllTables() {
    super.performClear(false, "feed_post_snapshots", "cached_users", "chat_room_snapshots",
        "chat_friend_suggestion_snapshots", "chat_message_snapshots", "recent_searches")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LocalSnapshotDao::class, LocalSnapshotDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun localSnapshotDao(): LocalSnapshotDao = _localSnapshotDao.value
}
