/*
 * Converts between the app's domain models and flat local-cache rows, one mapper per direction for
 * posts, users, chat rooms, friend suggestions and chat messages, plus a read-only mapper for
 * recent searches. Each Timestamp is split into a seconds column and a nanoseconds column on write
 * and rebuilt by timestampOf, which needs both columns. String lists and the reactions map are
 * stored as JSON text through one shared Json instance. Writers take cache metadata such as owner,
 * feed type, sort index and cache time, and the readers drop it again. No decoder throws on bad
 * stored text: blank or unparsable JSON becomes an empty list or map.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.PostLocation
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.RecentSearchItem
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.Timestamp
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.util.Locale

/**
 * One Json configuration is shared by every encode and decode below, so text written by an encoder
 * is always read back with the same settings.
 */
private val localCacheJson = Json { ignoreUnknownKeys = true }

/**
 * Only the display text and the last-search time reach the domain item; any other column of the
 * entity is not carried over.
 */
fun RecentSearchEntity.toDomainRecentSearch(): RecentSearchItem {
    return RecentSearchItem(
        displayQuery = displayQuery,
        lastSearchedAtMs = lastSearchedAtMs
    )
}

/**
 * Builds a comparison key for a search: trims the ends, collapses every run of whitespace (spaces,
 * tabs, newlines) to one space, then lowercases with Locale.ROOT so the result does not depend on
 * the device language. For example, "  Summer\t TRIP  " becomes "summer trip".
 */
fun normalizeSearchQuery(query: String): String? {
    val normalized = query
        .trim()
        .replace("\\s+".toRegex(), " ")
        .lowercase(Locale.ROOT)

    // After trimming, a blank string can only be empty, so input that is empty or whitespace-only
    // returns null instead of an empty key.
    return normalized.takeIf { it.isNotBlank() }
}

/**
 * Flattens a post into one feed row. feedType and sortIndex come from the caller, so the same post
 * can be stored once per feed type with its own position, and postId is taken from documentId.
 * Timestamps are split into seconds and nanoseconds, location into two nullable columns, and each
 * list is stored as JSON text.
 */
fun Posts.toFeedSnapshotEntity(
    feedType: String,
    sortIndex: Int,
    cachedAtMs: Long
): FeedPostSnapshotEntity {
    return FeedPostSnapshotEntity(
        feedType = feedType,
        postId = documentId,
        sortIndex = sortIndex,
        cachedAtMs = cachedAtMs,
        authorId = authorId,
        userEmail = useremail,
        authorUsername = authorUsername,
        authorPhotoUrl = authorPhotoUrl,
        comment = comment,
        dateSeconds = date?.seconds,
        dateNanoseconds = date?.nanoseconds,
        originalDateSeconds = originalDate?.seconds,
        originalDateNanoseconds = originalDate?.nanoseconds,
        locationCountry = location?.country,
        locationCity = location?.city,
        categoriesJson = encodeStringList(categories),
        visibility = visibility,
        commentPrivacy = commentPrivacy,
        visibleToJson = encodeStringList(visibleTo),
        commentCount = commentCount,
        likedByJson = encodeStringList(likedBy),
        mediaType = mediaType,
        mediaUrlsJson = encodeStringList(mediaUrls),
        thumbnailUrl = thumbnailUrl,
        thumbnailUrlsJson = encodeStringList(thumbnailUrls),
        taggedUserIdsJson = encodeStringList(taggedUserIds),
        savedByJson = encodeStringList(savedBy),
        viewedByJson = encodeStringList(viewedBy)
    )
}

/**
 * Rebuilds a post from a feed row. feedType, sortIndex and cachedAtMs are dropped, and documentId
 * comes back from postId. A date becomes null whenever either of its two columns is null.
 */
fun FeedPostSnapshotEntity.toDomainPost(): Posts {
    return Posts(
        authorId = authorId,
        useremail = userEmail,
        authorUsername = authorUsername,
        authorPhotoUrl = authorPhotoUrl,
        comment = comment,
        date = timestampOf(dateSeconds, dateNanoseconds),
        originalDate = timestampOf(originalDateSeconds, originalDateNanoseconds),
        location = if (locationCountry.isNullOrBlank() && locationCity.isNullOrBlank()) {
            null
        } else {
            // At least one location part is non-blank here, and a null part becomes an empty
            // string. For example, country "Spain" with a null city gives PostLocation("Spain",
            // ""). A location whose two parts were both blank is read back as null, not as an
            // empty location.
            PostLocation(
                country = locationCountry ?: "",
                city = locationCity ?: ""
            )
        },
        categories = decodeStringList(categoriesJson),
        visibility = visibility,
        commentPrivacy = commentPrivacy,
        visibleTo = decodeStringList(visibleToJson),
        commentCount = commentCount,
        likedBy = decodeStringList(likedByJson),
        mediaType = mediaType,
        mediaUrls = decodeStringList(mediaUrlsJson),
        thumbnailUrl = thumbnailUrl,
        thumbnailUrls = decodeStringList(thumbnailUrlsJson),
        taggedUserIds = decodeStringList(taggedUserIdsJson),
        savedBy = decodeStringList(savedByJson),
        viewedBy = decodeStringList(viewedByJson),
        documentId = postId
    )
}

/**
 * Stores a user together with the caller's cache time. The followers, following, friends and
 * muted-story lists are saved as JSON arrays, so an empty list is stored as "[]".
 */
fun Users.toCachedUserEntity(cachedAtMs: Long): CachedUserEntity {
    return CachedUserEntity(
        uid = uid,
        username = username,
        photoUrl = photoUrl,
        email = email,
        fcmToken = fcmToken,
        lastSignInSeconds = lastSignIn?.seconds,
        lastSignInNanoseconds = lastSignIn?.nanoseconds,
        accountPrivate = accountPrivate,
        showActivityStatus = showActivityStatus,
        allowMentions = allowMentions,
        allowLocationTagging = allowLocationTagging,
        directMessagePermission = directMessagePermission,
        followersJson = encodeStringList(followers),
        followingJson = encodeStringList(following),
        friendsJson = encodeStringList(friends),
        mutedStoryUserIdsJson = encodeStringList(mutedStoryUserIds),
        privateNotifications = privateNotifications,
        cachedAtMs = cachedAtMs
    )
}

/**
 * Reverses toCachedUserEntity and drops cachedAtMs. lastSignIn is null unless both of its columns
 * are set, and a list column that is blank or not valid JSON comes back as an empty list.
 */
internal fun CachedUserEntity.toDomainUser(): Users {
    return Users(
        uid = uid,
        username = username,
        photoUrl = photoUrl,
        email = email,
        fcmToken = fcmToken,
        lastSignIn = timestampOf(lastSignInSeconds, lastSignInNanoseconds),
        accountPrivate = accountPrivate,
        showActivityStatus = showActivityStatus,
        allowMentions = allowMentions,
        allowLocationTagging = allowLocationTagging,
        directMessagePermission = directMessagePermission,
        followers = decodeStringList(followersJson),
        following = decodeStringList(followingJson),
        friends = decodeStringList(friendsJson),
        mutedStoryUserIds = decodeStringList(mutedStoryUserIdsJson),
        privateNotifications = privateNotifications
    )
}

/**
 * Flattens a chat room into a row keyed by the owning user, with every profile field copied into a
 * friend-prefixed column. The friend's followers, following, friends and muted-story lists are not
 * stored here, so they cannot be restored from this row.
 */
fun ChatRoomItem.toChatRoomSnapshotEntity(
    ownerUserId: String,
    sortIndex: Int,
    cachedAtMs: Long
): ChatRoomSnapshotEntity {
    return ChatRoomSnapshotEntity(
        ownerUserId = ownerUserId,
        chatRoomId = chatRoomId,
        sortIndex = sortIndex,
        cachedAtMs = cachedAtMs,
        friendUid = friendProfile.uid,
        friendUsername = friendProfile.username,
        friendPhotoUrl = friendProfile.photoUrl,
        friendEmail = friendProfile.email,
        friendFcmToken = friendProfile.fcmToken,
        friendLastSignInSeconds = friendProfile.lastSignIn?.seconds,
        friendLastSignInNanoseconds = friendProfile.lastSignIn?.nanoseconds,
        friendAccountPrivate = friendProfile.accountPrivate,
        friendShowActivityStatus = friendProfile.showActivityStatus,
        friendAllowMentions = friendProfile.allowMentions,
        friendAllowLocationTagging = friendProfile.allowLocationTagging,
        friendDirectMessagePermission = friendProfile.directMessagePermission,
        friendPrivateNotifications = friendProfile.privateNotifications,
        lastMessageText = lastMessageText,
        lastMessageTimestampSeconds = lastMessageTimestamp?.seconds,
        lastMessageTimestampNanoseconds = lastMessageTimestamp?.nanoseconds,
        lastMessageSenderId = lastMessageSenderId,
        friendLastSeenTimestampSeconds = friendLastSeenTimestamp?.seconds,
        friendLastSeenTimestampNanoseconds = friendLastSeenTimestamp?.nanoseconds,
        unreadCount = unreadCount,
        lastMessageType = lastMessageType,
        notificationsMuted = notificationsMuted,
        isMarkedUnread = isMarkedUnread
    )
}

/**
 * The friend profile is rebuilt without its list fields, so those fields take the Users
 * constructor defaults rather than the values the room had before it was cached. sortIndex and
 * cachedAtMs are dropped.
 */
fun ChatRoomSnapshotEntity.toDomainChatRoomItem(): ChatRoomItem {
    return ChatRoomItem(
        chatRoomId = chatRoomId,
        friendProfile = Users(
            uid = friendUid,
            username = friendUsername,
            photoUrl = friendPhotoUrl,
            email = friendEmail,
            fcmToken = friendFcmToken,
            lastSignIn = timestampOf(friendLastSignInSeconds, friendLastSignInNanoseconds),
            accountPrivate = friendAccountPrivate,
            showActivityStatus = friendShowActivityStatus,
            allowMentions = friendAllowMentions,
            allowLocationTagging = friendAllowLocationTagging,
            directMessagePermission = friendDirectMessagePermission,
            privateNotifications = friendPrivateNotifications
        ),
        lastMessageText = lastMessageText,
        lastMessageTimestamp = timestampOf(
            lastMessageTimestampSeconds,
            lastMessageTimestampNanoseconds
        ),
        lastMessageSenderId = lastMessageSenderId,
        friendLastSeenTimestamp = timestampOf(
            friendLastSeenTimestampSeconds,
            friendLastSeenTimestampNanoseconds
        ),
        unreadCount = unreadCount,
        lastMessageType = lastMessageType,
        notificationsMuted = notificationsMuted,
        isMarkedUnread = isMarkedUnread,
    )
}

/**
 * Stores one suggested friend for ownerUserId at position sortIndex, with the user's uid saved as
 * friendUid. As in the chat-room row, the user's social lists are left out.
 */
fun Users.toChatFriendSuggestionSnapshotEntity(
    ownerUserId: String,
    sortIndex: Int,
    cachedAtMs: Long
): ChatFriendSuggestionSnapshotEntity {
    return ChatFriendSuggestionSnapshotEntity(
        ownerUserId = ownerUserId,
        friendUid = uid,
        sortIndex = sortIndex,
        cachedAtMs = cachedAtMs,
        username = username,
        photoUrl = photoUrl,
        email = email,
        fcmToken = fcmToken,
        lastSignInSeconds = lastSignIn?.seconds,
        lastSignInNanoseconds = lastSignIn?.nanoseconds,
        accountPrivate = accountPrivate,
        showActivityStatus = showActivityStatus,
        allowMentions = allowMentions,
        allowLocationTagging = allowLocationTagging,
        directMessagePermission = directMessagePermission,
        privateNotifications = privateNotifications
    )
}

/**
 * Rebuilds the suggested user from friendUid and the scalar columns only. The list fields take the
 * Users constructor defaults.
 */
internal fun ChatFriendSuggestionSnapshotEntity.toDomainUser(): Users {
    return Users(
        uid = friendUid,
        username = username,
        photoUrl = photoUrl,
        email = email,
        fcmToken = fcmToken,
        lastSignIn = timestampOf(lastSignInSeconds, lastSignInNanoseconds),
        accountPrivate = accountPrivate,
        showActivityStatus = showActivityStatus,
        allowMentions = allowMentions,
        allowLocationTagging = allowLocationTagging,
        directMessagePermission = directMessagePermission,
        privateNotifications = privateNotifications
    )
}

/**
 * Stores a message under its owner and chat room. The caller passes chatRoomId rather than reading
 * it from the message. The message timestamp is read without a null check, so both of its columns
 * are always written, and an empty reactions map is stored as an empty string.
 */
fun Message.toChatMessageSnapshotEntity(
    ownerUserId: String,
    chatRoomId: String,
    cachedAtMs: Long
): ChatMessageSnapshotEntity {
    return ChatMessageSnapshotEntity(
        ownerUserId = ownerUserId,
        chatRoomId = chatRoomId,
        messageId = messageId,
        cachedAtMs = cachedAtMs,
        replyToMessageId = replyToMessageId,
        replyToMessageText = replyToMessageText,
        replyToSenderUsername = replyToSenderUsername,
        clientMessageId = clientMessageId,
        senderId = senderId,
        senderUsername = senderUsername,
        senderPhotoUrl = senderPhotoUrl,
        text = text,
        type = type,
        storagePath = storagePath,
        mediaUrl = mediaUrl,
        mediaThumbnailUrl = mediaThumbnailUrl,
        edited = edited,
        deleted = deleted,
        sharedPostId = sharedPostId,
        sharedPostText = sharedPostText,
        sharedPostThumbnailUrl = sharedPostThumbnailUrl,
        sharedPostAuthorName = sharedPostAuthorName,
        sharedPostAuthorPhotoUrl = sharedPostAuthorPhotoUrl,
        sharedPostDateMs = sharedPostDateMs,
        sharedCommentId = sharedCommentId,
        sharedCommentParentId = sharedCommentParentId,
        sharedCommentText = sharedCommentText,
        sharedCommentAuthorName = sharedCommentAuthorName,
        sharedCommentAuthorPhotoUrl = sharedCommentAuthorPhotoUrl,
        sharedProfileId = sharedProfileId,
        sharedProfileUsername = sharedProfileUsername,
        sharedProfilePhotoUrl = sharedProfilePhotoUrl,
        memoryGameId = memoryGameId,
        memoryGameRole = memoryGameRole,
        memoryGameStatus = memoryGameStatus,
        memoryGameLockedForUserId = memoryGameLockedForUserId,
        reactionsJson = encodeReactionsMap(reactions),
        timestampSeconds = timestamp.seconds,
        timestampNanoseconds = timestamp.nanoseconds,
        duration = duration
    )
}

/**
 * Rebuilds a message. If either timestamp column is null, the time falls back to Timestamp.now(),
 * so such a row shows the moment it was read and that value changes on each read. ownerUserId,
 * chatRoomId and cachedAtMs are dropped.
 */
fun ChatMessageSnapshotEntity.toDomainMessage(): Message {
    return Message(
        messageId = messageId,
        replyToMessageId = replyToMessageId,
        replyToMessageText = replyToMessageText,
        replyToSenderUsername = replyToSenderUsername,
        clientMessageId = clientMessageId,
        senderId = senderId,
        senderUsername = senderUsername,
        senderPhotoUrl = senderPhotoUrl,
        text = text,
        type = type,
        storagePath = storagePath,
        mediaUrl = mediaUrl,
        mediaThumbnailUrl = mediaThumbnailUrl,
        edited = edited,
        deleted = deleted,
        sharedPostId = sharedPostId,
        sharedPostText = sharedPostText,
        sharedPostThumbnailUrl = sharedPostThumbnailUrl,
        sharedPostAuthorName = sharedPostAuthorName,
        sharedPostAuthorPhotoUrl = sharedPostAuthorPhotoUrl,
        sharedPostDateMs = sharedPostDateMs,
        sharedCommentId = sharedCommentId,
        sharedCommentParentId = sharedCommentParentId,
        sharedCommentText = sharedCommentText,
        sharedCommentAuthorName = sharedCommentAuthorName,
        sharedCommentAuthorPhotoUrl = sharedCommentAuthorPhotoUrl,
        sharedProfileId = sharedProfileId,
        sharedProfileUsername = sharedProfileUsername,
        sharedProfilePhotoUrl = sharedProfilePhotoUrl,
        memoryGameId = memoryGameId,
        memoryGameRole = memoryGameRole,
        memoryGameStatus = memoryGameStatus,
        memoryGameLockedForUserId = memoryGameLockedForUserId,
        reactions = decodeReactionsMap(reactionsJson),
        timestamp = timestampOf(timestampSeconds, timestampNanoseconds) ?: Timestamp.now(),
        duration = duration
    )
}

/**
 * Always writes a JSON array, so an empty list becomes "[]" rather than blank. decodeStringList
 * accepts both forms.
 */
private fun encodeStringList(values: List<String>): String {
    return localCacheJson.encodeToString(ListSerializer(String.serializer()), values)
}

private fun decodeStringList(encoded: String): List<String> {
    // A blank column is answered with an empty list before any parsing is tried.
    if (encoded.isBlank()) return emptyList()
    // Text that is not a JSON array of strings makes the decode fail, and the failure is swallowed
    // so the caller gets an empty list instead of an exception.
    return runCatching {
        localCacheJson.decodeFromString(ListSerializer(String.serializer()), encoded)
    }.getOrDefault(emptyList())
}

private fun encodeReactionsMap(values: Map<String, List<String>>): String {
    // An empty map is stored as an empty string rather than "{}". decodeReactionsMap turns blank
    // text back into an empty map, so the round trip is the same.
    if (values.isEmpty()) return ""
    return localCacheJson.encodeToString(
        MapSerializer(
            keySerializer = String.serializer(),
            valueSerializer = ListSerializer(String.serializer())
        ),
        values
    )
}

/**
 * Parses reactions stored as a JSON object of string arrays. For example, {"like":["u1","u2"]}
 * becomes a map from "like" to the list u1, u2. Blank or unparsable text gives an empty map.
 */
private fun decodeReactionsMap(encoded: String): Map<String, List<String>> {
    if (encoded.isBlank()) return emptyMap()
    return runCatching {
        localCacheJson.decodeFromString(
            MapSerializer(
                keySerializer = String.serializer(),
                valueSerializer = ListSerializer(String.serializer())
            ),
            encoded
        )
    }.getOrDefault(emptyMap())
}

/**
 * A Timestamp is rebuilt only when both parts are present. For example, seconds 1700000000 with
 * null nanoseconds returns null rather than a time with zero nanoseconds.
 */
private fun timestampOf(seconds: Long?, nanoseconds: Int?): Timestamp? {
    if (seconds == null || nanoseconds == null) return null
    return Timestamp(seconds, nanoseconds)
}
