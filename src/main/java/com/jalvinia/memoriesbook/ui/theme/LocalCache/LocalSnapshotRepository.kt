/*
 * Keeps a local snapshot of recent searches, feeds, cached users, chat rooms, friend suggestions
 * and chat messages, turning domain models into database entities and back. Observe methods map
 * the DAO's entity flows into domain lists, so callers get updates whenever the stored rows
 * change. Write methods stamp rows with one timestamp and take each item's list position as its
 * sort index, so a later read can restore the caller's order. Feeds are stored by the enum name of
 * their FeedType, and chat data is stored per owner user ID.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import android.content.Context
import com.jalvinia.memoriesbook.ui.theme.Model.ChatRoomItem
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.RecentSearchItem
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.ViewModel.FeedType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Wraps the single DAO from the shared AppLocalCacheDatabase instance, so every repository built
 * from any Context writes to the same tables.
 */
class LocalSnapshotRepository(context: Context) {

    private val dao = AppLocalCacheDatabase.getInstance(context).localSnapshotDao()
    /**
     * Default size of the chat message window, used both when reading messages and when pruning
     * them.
     */
    private val chatMessageCacheLimit = 50

    fun observeRecentSearches(limit: Int = 10): Flow<List<RecentSearchItem>> {
        return dao.observeRecentSearches(limit).map { entities ->
            entities.map { it.toDomainRecentSearch() }
        }
    }

    suspend fun saveRecentSearch(query: String, maxEntries: Int = 10) {
        // Queries that normalize to null are dropped silently, so blank input never becomes a
        // stored entry.
        val normalizedQuery = normalizeSearchQuery(query) ?: return
        // Stores the normalized text as the key and the trimmed text for display, then stamps the
        // search time.
        dao.upsertRecentSearch(
            RecentSearchEntity(
                normalizedQuery = normalizedQuery,
                displayQuery = query.trim(),
                lastSearchedAtMs = System.currentTimeMillis()
            )
        )
        // Trims only after the upsert, so the newest search counts toward the maxEntries cap
        // before older rows are cut.
        dao.trimRecentSearches(maxEntries)
    }

    suspend fun deleteRecentSearch(query: String) {
        val normalizedQuery = normalizeSearchQuery(query) ?: return
        dao.deleteRecentSearch(normalizedQuery)
    }

    suspend fun clearRecentSearches() {
        dao.clearRecentSearches()
    }

    fun observeFeed(feedType: FeedType): Flow<List<Posts>> {
        return dao.observeFeed(feedType.name).map { entities ->
            entities.map { it.toDomainPost() }
        }
    }

    /**
     * All posts share one cachedAt, and each post's list position becomes its sortIndex, so the
     * given list order is the order stored for that feed.
     */
    suspend fun replaceFeed(feedType: FeedType, posts: List<Posts>) {
        val cachedAt = System.currentTimeMillis()
        dao.replaceFeed(
            feedType = feedType.name,
            posts = posts.mapIndexed { index, post ->
                post.toFeedSnapshotEntity(
                    feedType = feedType.name,
                    sortIndex = index,
                    cachedAtMs = cachedAt
                )
            }
        )
    }

    suspend fun appendFeed(feedType: FeedType, posts: List<Posts>) {
        // Returns early on an empty page, so the DAO is not asked for the highest index when there
        // is nothing to add.
        if (posts.isEmpty()) return

        val cachedAt = System.currentTimeMillis()
        // New posts continue after the highest sort index already cached for this feed
        val startIndex = dao.getMaxFeedSortIndex(feedType.name) + 1

        // For example, if the highest cached index is 9 and three posts arrive, they get indices
        // 10, 11 and 12.
        dao.insertFeedPosts(
            posts.mapIndexed { index, post ->
                post.toFeedSnapshotEntity(
                    feedType = feedType.name,
                    sortIndex = startIndex + index,
                    cachedAtMs = cachedAt
                )
            }
        )
    }

    suspend fun upsertUsers(users: List<Users>) {
        if (users.isEmpty()) return
        val cachedAt = System.currentTimeMillis()
        dao.upsertUsers(users.map { it.toCachedUserEntity(cachedAt) })
    }

    suspend fun getUsersByIds(userIds: List<String>): List<Users> {
        if (userIds.isEmpty()) return emptyList()
        // Repeated IDs are sent to the DAO only once. The result follows whatever rows the DAO
        // returns, not the order of the input.
        val distinctUserIds = userIds.distinct()
        return dao.getUsersByIds(distinctUserIds).map { it.toDomainUser() }
    }

    suspend fun updatePostAcrossFeeds(post: Posts) {
        // A blank ID cannot match a cached row, so the method returns before any query.
        if (post.documentId.isBlank()) return

        val existingEntries = dao.getFeedPostsByPostId(post.documentId)
        if (existingEntries.isEmpty()) return

        // Writes the new post content into every feed slot it already holds, keeping each entry's
        // feed type and sort index so its position does not move.
        dao.insertFeedPosts(
            existingEntries.map { existingEntry ->
                post.toFeedSnapshotEntity(
                    feedType = existingEntry.feedType,
                    sortIndex = existingEntry.sortIndex,
                    cachedAtMs = System.currentTimeMillis()
                )
            }
        )
    }

    suspend fun updatePostsAcrossFeeds(posts: List<Posts>) {
        // If two posts share an ID, associateBy keeps the last one. Posts with a blank ID are
        // dropped before the lookup.
        val postsById = posts.filter { it.documentId.isNotBlank() }.associateBy { it.documentId }
        if (postsById.isEmpty()) return

        val existingEntries = dao.getFeedPostsByPostIds(postsById.keys.toList())
        if (existingEntries.isEmpty()) return

        // Cached entries whose postId has no matching post are skipped by mapNotNull. A post that
        // appears in no feed is never inserted.
        dao.insertFeedPosts(
            existingEntries.mapNotNull { existingEntry ->
                postsById[existingEntry.postId]?.toFeedSnapshotEntity(
                    feedType = existingEntry.feedType,
                    sortIndex = existingEntry.sortIndex,
                    cachedAtMs = System.currentTimeMillis()
                )
            }
        )
    }

    suspend fun deletePostAcrossFeeds(postId: String) {
        if (postId.isBlank()) return
        dao.deleteFeedPostsByPostId(postId)
    }

    fun observeChatRooms(ownerUserId: String): Flow<List<ChatRoomItem>> {
        return dao.observeChatRooms(ownerUserId).map { entities ->
            entities.map { it.toDomainChatRoomItem() }
        }
    }

    suspend fun replaceChatRooms(ownerUserId: String, rooms: List<ChatRoomItem>) {
        val cachedAt = System.currentTimeMillis()
        dao.replaceChatRooms(
            ownerUserId = ownerUserId,
            rooms = rooms.mapIndexed { index, room ->
                room.toChatRoomSnapshotEntity(
                    ownerUserId = ownerUserId,
                    sortIndex = index,
                    cachedAtMs = cachedAt
                )
            }
        )
    }

    fun observeChatFriendSuggestions(ownerUserId: String): Flow<List<Users>> {
        return dao.observeChatFriendSuggestions(ownerUserId).map { entities ->
            entities.map { it.toDomainUser() }
        }
    }

    suspend fun replaceChatFriendSuggestions(ownerUserId: String, friends: List<Users>) {
        val cachedAt = System.currentTimeMillis()
        dao.replaceChatFriendSuggestions(
            ownerUserId = ownerUserId,
            friends = friends.mapIndexed { index, friend ->
                friend.toChatFriendSuggestionSnapshotEntity(
                    ownerUserId = ownerUserId,
                    sortIndex = index,
                    cachedAtMs = cachedAt
                )
            }
        )
    }

    fun observeChatMessages(
        ownerUserId: String,
        chatRoomId: String,
        limit: Int = chatMessageCacheLimit
    ): Flow<List<Message>> {
        // Whatever rows the DAO returns for the limit are re-sorted by timestamp in memory, so the
        // list runs from oldest to newest.
        return dao.observeChatMessages(ownerUserId, chatRoomId, limit).map { entities ->
            entities.map { it.toDomainMessage() }.sortedBy { it.timestamp }
        }
    }

    suspend fun replaceChatMessagesWindow(
        ownerUserId: String,
        chatRoomId: String,
        messages: List<Message>,
        keepLimit: Int = chatMessageCacheLimit
    ) {
        // Clears the room first. If every incoming message has a blank ID, the merge returns early
        // and the room stays empty.
        dao.deleteChatMessagesForRoom(ownerUserId, chatRoomId)
        mergeChatMessagesWindow(
            ownerUserId = ownerUserId,
            chatRoomId = chatRoomId,
            messages = messages,
            keepLimit = keepLimit
        )
    }

    suspend fun mergeChatMessagesWindow(
        ownerUserId: String,
        chatRoomId: String,
        messages: List<Message>,
        keepLimit: Int = chatMessageCacheLimit
    ) {
        // Messages without an ID are skipped, since the ID is what identifies a cached row.
        val validMessages = messages.filter { it.messageId.isNotBlank() }
        if (validMessages.isEmpty()) return

        val cachedAt = System.currentTimeMillis()
        dao.upsertChatMessages(
            validMessages.map { message ->
                message.toChatMessageSnapshotEntity(
                    ownerUserId = ownerUserId,
                    chatRoomId = chatRoomId,
                    cachedAtMs = cachedAt
                )
            }
        )
        // Prunes after the upsert, so the new messages are counted when the room is cut down to
        // keepLimit.
        dao.pruneChatMessagesForRoom(
            ownerUserId = ownerUserId,
            chatRoomId = chatRoomId,
            keepLimit = keepLimit
        )
    }

    /**
     * Clears only this owner's messages for this room.
     */
    suspend fun clearChatMessages(ownerUserId: String, chatRoomId: String) {
        dao.deleteChatMessagesForRoom(ownerUserId, chatRoomId)
    }
}
