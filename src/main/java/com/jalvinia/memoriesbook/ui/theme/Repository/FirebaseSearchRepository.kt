/*
 * Backs user, post and For You searches with Firestore and an injected search engine, plus follow
 * and unfollow on behalf of the signed-in user. User and post searches call the engine on the IO
 * dispatcher, and user results then get one extra read of the caller's `following` array to set
 * their follow flags. The For You feed is tried from four sources in turn: the in-memory
 * `forYouCache` while it is under 30 minutes old, then the locally cached aggregation document
 * (first load only), then the aggregation document read from the server, then direct queries on
 * the users and posts collections. Only `getForYouFeed` writes `forYouCache`, so the other methods
 * share no mutable state.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.ForYouFeed
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.firestore
import com.google.firebase.firestore.toObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * Firebase implementation of [SearchRepository].
 *
 * For You feed: on first load, reads from the Firestore cache first and only falls back to
 * server reads when no usable cached snapshot is available.
 *
 * Search users / posts: delegates to the configured [SearchEngine].
 * Follow / unfollow: delegates to [ConnectionsRepository].
 */
class FirebaseSearchRepository(
    private val searchEngine: SearchEngine = NoOpSearchEngine,
) : SearchRepository {
    private val db: FirebaseFirestore = Firebase.firestore
    private val auth: FirebaseAuth = Firebase.auth
    /**
     * Follow and unfollow writes are handed to this instance.
     */
    private val connectionsRepo = ConnectionsRepository()

    // In-memory cache of the last loaded feed; reused while it is younger
    // than the TTL.
    private var forYouCache: ForYouFeed? = null
    /**
     * Compared with `ForYouFeed.cachedAtMs`: 30 × 60 × 1,000 = 1,800,000 ms.
     */
    private val cacheTtlMs = 30 * 60 * 1_000L  // 30 minutes

    private companion object {
        const val POSTS_COLLECTION = "posts"
        const val USERS_COLLECTION = "Users"
        const val AGGREGATIONS_COLLECTION = "aggregations"
        const val FOR_YOU_DOC_ID = "forYouFeed"
        /**
         * The fallback reads up to 200 user documents and keeps the top 10, and reads the 6 newest
         * public posts.
         */
        const val FALLBACK_USER_LIMIT = 10
        const val FALLBACK_USER_POOL = 200L
        const val FALLBACK_POST_LIMIT = 6L
    }

    // ── User search ──────────────────────────────────────────────────────────

    override suspend fun searchUsers(
        query: String,
        limit: Long,
    ): List<SearchUserResult> {
        // A blank query returns at once, without calling the engine or reading Firestore.
        if (query.isBlank()) return emptyList()
        return withContext(Dispatchers.IO) {
            val engineResults = searchEngine.searchUsers(query, limit.toInt())
            enrichWithFollowState(engineResults)
        }
    }

    override suspend fun loadMoreUsers(
        query: String,
        afterUsername: String,
        limit: Long,
    ): List<SearchUserResult> {
        // Re-runs the query with a larger limit and skips results up to the
        // cursor username.
        if (query.isBlank()) return emptyList()
        return withContext(Dispatchers.IO) {
            val all = searchEngine.searchUsers(query, (limit * 3).toInt())
            val startIndex = all.indexOfFirst { it.username == afterUsername }
            // Example: with limit 10 the engine is asked for 30; if the cursor is at index 4,
            // indices 5 to 14 are returned. If the cursor is not among those 30 results, the page
            // is empty.
            val page = if (startIndex >= 0) all.drop(startIndex + 1).take(limit.toInt()) else emptyList()
            enrichWithFollowState(page)
        }
    }

    // ── For You feed ─────────────────────────────────────────────────────────

    override suspend fun getForYouFeed(): ForYouFeed {
        return withContext(Dispatchers.IO) {
            // 1. Return in-memory cache when still fresh
            val cached = forYouCache
            // A stale cache is not discarded here; it stays non-null and only changes which branch
            // runs next.
            if (cached != null && System.currentTimeMillis() - cached.cachedAtMs < cacheTtlMs) {
                return@withContext cached
            }
            val docRef = db.collection(AGGREGATIONS_COLLECTION).document(FOR_YOU_DOC_ID)
            // On first load, try the locally cached aggregation document before hitting the server.
            val cachedDoc = if (cached == null) runCatching { docRef.get(Source.CACHE).await() }.getOrNull() else null
            // This is null when the document is absent or both lists parse empty, and then the
            // code falls through to the server read.
            val firebaseSnapshotCache = cachedDoc?.let { parseCachedForYouFeed(it) }
            if (firebaseSnapshotCache != null) {
                // The cached document gets a fresh `cachedAtMs`, so it is reused for a full TTL
                // before the server is asked.
                forYouCache = firebaseSnapshotCache
                return@withContext firebaseSnapshotCache
            }
            try {
                // 2. Read the pre-computed aggregation (single Firestore read).
                val doc = docRef.get().await()
                if (!doc.exists()) {
                    Log.w("SearchRepository", "aggregations/forYouFeed not found — using fallback.")
                    // This path and the empty-aggregation path return the fallback without storing
                    // it in `forYouCache`, so the next call reads the server again. If the
                    // fallback throws here, the catch below runs the fallback queries a second
                    // time.
                    return@withContext fallbackForYouFeed()
                }

                // A missing or non-list field becomes an empty list, and entries that are not maps
                // are dropped.
                val rawUsers = (doc.get("suggestedUsers") as? List<*>)
                    ?.filterIsInstance<Map<*, *>>()
                    .orEmpty()
                val rawPosts = (doc.get("suggestedPosts") as? List<*>)
                    ?.filterIsInstance<Map<*, *>>()
                    .orEmpty()

                val users = parseAggregatedUsers(rawUsers)
                val posts = parseAggregatedPosts(rawPosts)

                // Each half is filled independently: if only the users are missing, the aggregated
                // posts are still used. A failed fallback query yields an empty list rather than
                // an error.
                val enrichedUsers = if (users.isNotEmpty()) {
                    enrichWithFollowState(users)
                } else {
                    Log.w("SearchRepository", "Aggregation has no suggested users — filling from Firestore.")
                    runCatching { fetchFallbackUsers() }
                        .onFailure { Log.e("SearchRepository", "Fallback users failed", it) }
                        .getOrDefault(emptyList())
                }
                val feedPosts = if (posts.isNotEmpty()) {
                    posts
                } else {
                    Log.w("SearchRepository", "Aggregation has no suggested posts — filling from Firestore.")
                    runCatching { fetchFallbackPosts() }
                        .onFailure { Log.e("SearchRepository", "Fallback posts failed", it) }
                        .getOrDefault(emptyList())
                }

                // Both halves empty means the full fallback, which runs both direct queries again.
                if (enrichedUsers.isEmpty() && feedPosts.isEmpty()) {
                    Log.w("SearchRepository", "Aggregation was empty after parsing — using full fallback.")
                    return@withContext fallbackForYouFeed()
                }

                val feed = ForYouFeed(
                    suggestedUsers = enrichedUsers,
                    suggestedPosts = feedPosts,
                    cachedAtMs = System.currentTimeMillis(),
                )
                forYouCache = feed
                feed
            } catch (t: Exception) {
                Log.e("SearchRepository", "Failed to load ForYouFeed", t)
                // Unlike the other fallback paths, this result is cached, so later calls within
                // the TTL do not retry the failing server read. If both fallback queries fail, the
                // `IllegalStateException` leaves `getForYouFeed`.
                val fallback = fallbackForYouFeed(t)
                forYouCache = fallback
                fallback
            }
        }
    }

    // ── Post search ──────────────────────────────────────────────────────────

    override suspend fun searchPosts(
        query: String,
        limit: Long,
    ): List<SearchPostResult> {
        if (query.isBlank()) return emptyList()
        return withContext(Dispatchers.IO) {
            // The third argument is what separates this from `searchPostsByLocation`, which passes
            // true.
            searchEngine.searchPosts(query, limit.toInt(), false)
        }
    }

    override suspend fun searchPostsByLocation(
        query: String,
        limit: Long,
    ): List<SearchPostResult> {
        if (query.isBlank()) return emptyList()
        return withContext(Dispatchers.IO) {
            searchEngine.searchPosts(query, limit.toInt(), true)
        }
    }

    // ── Follow / unfollow ────────────────────────────────────────────────────

    override suspend fun followUser(targetUid: String) {
        // Without a signed-in user this returns quietly and writes nothing.
        val uid = auth.currentUser?.uid ?: return
        withContext(Dispatchers.IO) {
            connectionsRepo.followUserDirectly(uid, targetUid)
        }
    }

    override suspend fun unfollowUser(targetUid: String) {
        val uid = auth.currentUser?.uid ?: return
        withContext(Dispatchers.IO) {
            connectionsRepo.unfollowUser(uid, targetUid)
        }
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    /**
     * Batch-reads the current user's `following` array in a single Firestore
     * document read, then marks each [SearchUserResult] with the correct
     * [SearchUserResult.isFollowing] flag.
     *
     * Cost: **1 Firestore read** regardless of how many users are in [users].
     */
    private suspend fun enrichWithFollowState(users: List<SearchUserResult>): List<SearchUserResult> {
        // An empty list costs no read.
        if (users.isEmpty()) return users
        // Without a signed-in user, results keep isFollowedByMe = false.
        val uid = auth.currentUser?.uid ?: return users
        return try {
            val followingList =
                (
                    db.collection(USERS_COLLECTION)
                        .document(uid)
                        .get()
                        .await()
                        .get("following") as? List<*>
                )?.filterIsInstance<String>()
                    ?.toSet()
                    .orEmpty()
            // Membership is tested against a set, so the cost stays at one document read however
            // many results there are.
            users.map { it.copy(isFollowedByMe = it.uid in followingList) }
        } catch (_: Exception) {
            // Any failure returns the input untouched, leaving the flags as they were.
            users
        }
    }

    private suspend fun fallbackForYouFeed(cause: Throwable? = null): ForYouFeed {
        cause?.let { Log.w("SearchRepository", "Attempting Firestore fallback for For You feed", it) }
        val usersResult = runCatching { fetchFallbackUsers() }
        val postsResult = runCatching { fetchFallbackPosts() }

        usersResult.exceptionOrNull()?.let { Log.e("SearchRepository", "Fallback user query failed", it) }
        postsResult.exceptionOrNull()?.let { Log.e("SearchRepository", "Fallback post query failed", it) }

        // The feed fails only when both queries fail. A single failure gives a partial feed with
        // an empty list on the failed side, and the users' exception is preferred as the cause.
        if (usersResult.isFailure && postsResult.isFailure) {
            throw IllegalStateException(
                "Failed to load For You feed from aggregation and Firestore fallback",
                usersResult.exceptionOrNull() ?: postsResult.exceptionOrNull(),
            )
        }

        return ForYouFeed(
            suggestedUsers = usersResult.getOrDefault(emptyList()),
            suggestedPosts = postsResult.getOrDefault(emptyList()),
            cachedAtMs = System.currentTimeMillis(),
        )
    }

    /**
     * Entries without a String uid, or whose username is blank after trimming, are dropped. Any
     * Number follower count is truncated to Int: 12.9 becomes 12, and a missing count becomes 0.
     */
    private fun parseAggregatedUsers(rawUsers: List<Map<*, *>>): List<SearchUserResult> =
        rawUsers.mapNotNull { map ->
            SearchUserResult(
                uid = map["uid"] as? String ?: return@mapNotNull null,
                username = (map["username"] as? String)?.trim().orEmpty().ifBlank { return@mapNotNull null },
                photoUrl = map["photoUrl"] as? String,
                followerCount = (map["followerCount"] as? Number)?.toInt() ?: 0,
                isFollowedByMe = false,
            )
        }

    /**
     * `documentId` is the only required key. Other missing fields become empty strings or 0, and
     * `mediaType` defaults to "image".
     */
    private fun parseAggregatedPosts(rawPosts: List<Map<*, *>>): List<Posts> =
        rawPosts.mapNotNull { map ->
            val documentId = map["documentId"] as? String ?: return@mapNotNull null
            Posts(
                authorId = map["authorId"] as? String ?: "",
                authorUsername = map["authorUsername"] as? String ?: "",
                authorPhotoUrl = map["authorPhotoUrl"] as? String ?: "",
                comment = map["comment"] as? String ?: "",
                commentCount = (map["commentCount"] as? Number)?.toLong() ?: 0L,
                mediaType = map["mediaType"] as? String ?: "image",
                mediaUrls = (map["mediaUrls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
                thumbnailUrl = map["thumbnailUrl"] as? String,
                documentId = documentId,
            )
        }

    // Fallback to direct Firestore reads — used when the aggregation document
    // is missing, empty or fails to load.

    private suspend fun fetchFallbackUsers(): List<SearchUserResult> {
        // Up to 200 documents are read with no server-side ordering, so the ranking below only
        // covers whichever documents come back.
        val docs =
            db.collection(USERS_COLLECTION)
                .limit(FALLBACK_USER_POOL)
                .get()
                .await()
                .documents

        return docs
            .mapNotNull { doc ->
                val isPrivate = doc.getBoolean("accountPrivate") ?: false
                if (isPrivate) return@mapNotNull null

                val username = doc.getString("username")?.trim().orEmpty()
                if (username.isBlank()) return@mapNotNull null

                SearchUserResult(
                    uid = doc.id,
                    username = username,
                    photoUrl = doc.getString("photoUrl"),
                    followerCount = ((doc.get("followers") as? List<*>)?.size ?: 0),
                    isFollowedByMe = false,
                )
            }
            .sortedWith(
                compareByDescending<SearchUserResult> { it.followerCount }
                    .thenBy { it.username.lowercase() },
            )
            .take(FALLBACK_USER_LIMIT)
            .let { enrichWithFollowState(it) }
    }

    /**
     * This parses the same way as the server path but returns null instead of falling back when
     * nothing usable is found, and it is stamped with the current time, not the document's age.
     */
    private suspend fun parseCachedForYouFeed(doc: DocumentSnapshot): ForYouFeed? {
        if (!doc.exists()) return null
        val rawUsers =
            (doc.get("suggestedUsers") as? List<*>)
                ?.filterIsInstance<Map<*, *>>()
                .orEmpty()
        val rawPosts =
            (doc.get("suggestedPosts") as? List<*>)
                ?.filterIsInstance<Map<*, *>>()
                .orEmpty()

        val users = parseAggregatedUsers(rawUsers)
        val posts = parseAggregatedPosts(rawPosts)
        if (users.isEmpty() && posts.isEmpty()) return null
        val enrichedUsers = enrichWithFollowState(users)
        return ForYouFeed(
            suggestedUsers = enrichedUsers,
            suggestedPosts = posts,
            cachedAtMs = System.currentTimeMillis(),
        )
    }

    private suspend fun fetchFallbackPosts(): List<Posts> {
        val docs =
            db.collection(POSTS_COLLECTION)
                .whereEqualTo("visibility", "public")
                .orderBy("date", Query.Direction.DESCENDING)
                .limit(FALLBACK_POST_LIMIT)
                .get()
                .await()
                .documents

        // Documents that `toObject` cannot map are skipped. `documentId` and `documentSnapshot`
        // are set after mapping, so they replace any same-named field stored in the document.
        return docs.mapNotNull { doc ->
            doc.toObject<Posts>()?.apply {
                documentId = doc.id
                documentSnapshot = doc
            }
        }
    }
}
