/*
 * Serves as the Room data-access layer for a local snapshot cache of feed posts, cached users,
 * chat rooms, chat messages, friend suggestions and recent searches. The Flow-returning queries
 * are for observers, and Room re-emits them whenever their table changes. The suspend writes
 * refresh those tables. Feeds, chat rooms and friend suggestions are swapped whole through the
 * transactional replace methods, while chat messages and recent searches are upserted and then
 * bounded by the prune and trim queries.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface LocalSnapshotDao {
    /**
     * Rows come back in ascending sortIndex, so the stored sortIndex alone decides the on-screen
     * order of a feed.
     */
    @Query("SELECT * FROM feed_posts_cache WHERE feedType = :feedType ORDER BY sortIndex ASC")
    fun observeFeed(feedType: String): Flow<List<FeedPostSnapshotEntity>>

    @Query("DELETE FROM feed_posts_cache WHERE feedType = :feedType")
    suspend fun deleteFeed(feedType: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFeedPosts(posts: List<FeedPostSnapshotEntity>)

    @Query("SELECT * FROM feed_posts_cache WHERE postId = :postId ORDER BY feedType ASC")
    suspend fun getFeedPostsByPostId(postId: String): List<FeedPostSnapshotEntity>

    @Query("SELECT * FROM feed_posts_cache WHERE postId IN (:postIds)")
    suspend fun getFeedPostsByPostIds(postIds: List<String>): List<FeedPostSnapshotEntity>

    @Query("DELETE FROM feed_posts_cache WHERE postId = :postId")
    suspend fun deleteFeedPostsByPostId(postId: String)

    /**
     * An empty feed yields -1 instead of NULL, so a caller can take the result plus one as the
     * next index. For example, indices 0 to 4 return 4, and no rows return -1.
     */
    @Query("SELECT COALESCE(MAX(sortIndex), -1) FROM feed_posts_cache WHERE feedType = :feedType")
    suspend fun getMaxFeedSortIndex(feedType: String): Int

    @Query("SELECT * FROM cached_users WHERE normalizedUserId IN (:userIds)")
    suspend fun getUsersByIds(userIds: List<String>): List<CachedUserEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertUsers(users: List<CachedUserEntity>)

    @Query("SELECT * FROM chat_rooms_cache WHERE ownerUserId = :ownerUserId ORDER BY lastMessageTimestamp DESC, chatRoomId ASC")
    fun observeChatRooms(ownerUserId: String): Flow<List<ChatRoomSnapshotEntity>>

    @Query("DELETE FROM chat_rooms_cache WHERE ownerUserId = :ownerUserId")
    suspend fun deleteChatRooms(ownerUserId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatRooms(rooms: List<ChatRoomSnapshotEntity>)

    /**
     * The inner query picks the newest `limit` messages, and the outer query flips them to
     * oldest-first. With 80 stored messages and a limit of 50, the 50 newest come back in
     * chronological order. messageId breaks ties between equal timestamps.
     */
    @Query(
        """
        SELECT * FROM (
            SELECT * FROM chat_messages_cache
            WHERE ownerUserId = :ownerUserId AND chatRoomId = :chatRoomId
            ORDER BY sentAtMillis DESC, messageId DESC
            LIMIT :limit
        )
        ORDER BY sentAtMillis ASC, messageId ASC
    """
    )
    fun observeChatMessages(
        ownerUserId: String,
        chatRoomId: String,
        limit: Int,
    ): Flow<List<ChatMessageSnapshotEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertChatMessages(messages: List<ChatMessageSnapshotEntity>)

    /**
     * Keeps the same newest-first window that observeChatMessages reads, with the same tie-break,
     * so pruning with the observer's limit leaves exactly the observed rows and removes only older
     * ones for that owner and room.
     */
    @Query(
        """
        DELETE FROM chat_messages_cache
        WHERE ownerUserId = :ownerUserId
        AND chatRoomId = :chatRoomId
        AND messageId NOT IN (
            SELECT messageId FROM chat_messages_cache
            WHERE ownerUserId = :ownerUserId AND chatRoomId = :chatRoomId
            ORDER BY sentAtMillis DESC, messageId DESC
            LIMIT :keepLimit
        )
    """
    )
    suspend fun pruneChatMessagesForRoom(ownerUserId: String, chatRoomId: String, keepLimit: Int)

    @Query("DELETE FROM chat_messages_cache WHERE ownerUserId = :ownerUserId AND chatRoomId = :chatRoomId")
    suspend fun deleteChatMessagesForRoom(ownerUserId: String, chatRoomId: String)

    @Query("SELECT * FROM chat_friend_suggestions_cache WHERE ownerUserId = :ownerUserId ORDER BY uid ASC")
    fun observeChatFriendSuggestions(ownerUserId: String): Flow<List<ChatFriendSuggestionSnapshotEntity>>

    @Query("DELETE FROM chat_friend_suggestions_cache WHERE ownerUserId = :ownerUserId")
    suspend fun deleteChatFriendSuggestions(ownerUserId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatFriendSuggestions(friends: List<ChatFriendSuggestionSnapshotEntity>)

    /**
     * Returns at most `limit` entries, with the most recently searched first.
     */
    @Query("SELECT * FROM recent_search_cache ORDER BY searchedAtMillis DESC LIMIT :limit")
    fun observeRecentSearches(limit: Int): Flow<List<RecentSearchEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertRecentSearch(search: RecentSearchEntity)

    @Query("DELETE FROM recent_search_cache WHERE normalizedQuery = :normalizedQuery")
    suspend fun deleteRecentSearch(normalizedQuery: String)

    @Query("DELETE FROM recent_search_cache")
    suspend fun clearRecentSearches()

    /**
     * Deletes every search outside the newest `limit` by searchedAtMillis. Calling it after
     * upsertRecentSearch keeps the table bounded.
     */
    @Query(
        """
        DELETE FROM recent_search_cache
        WHERE normalizedQuery NOT IN (
            SELECT normalizedQuery FROM recent_search_cache
            ORDER BY searchedAtMillis DESC
            LIMIT :limit
        )
    """
    )
    suspend fun trimRecentSearches(limit: Int)

    /**
     * The delete and the insert run in one transaction, so the owner's old rooms are never lost
     * without the new ones arriving. An empty list leaves the owner with no cached rooms.
     */
    @Transaction
    suspend fun replaceChatRooms(ownerUserId: String, rooms: List<ChatRoomSnapshotEntity>) {
        deleteChatRooms(ownerUserId)
        if (rooms.isNotEmpty()) {
            insertChatRooms(rooms)
        }
    }

    @Transaction
    suspend fun replaceChatFriendSuggestions(
        ownerUserId: String,
        friends: List<ChatFriendSuggestionSnapshotEntity>,
    ) {
        // Clearing first drops suggestions missing from the new list. A bare REPLACE insert would
        // leave those rows in place.
        deleteChatFriendSuggestions(ownerUserId)
        if (friends.isNotEmpty()) {
            insertChatFriendSuggestions(friends)
        }
    }

    /**
     * Replaces one feedType's posts atomically, and other feeds stay untouched. The posts are
     * expected to carry their own sortIndex values, because observeFeed orders by that column.
     */
    @Transaction
    suspend fun replaceFeed(feedType: String, posts: List<FeedPostSnapshotEntity>) {
        deleteFeed(feedType)
        if (posts.isNotEmpty()) {
            insertFeedPosts(posts)
        }
    }
}
