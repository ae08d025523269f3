/*
 * Reads home-screen data from Firestore and keeps chat presence and typing state in the Realtime
 * Database. Every feed query goes through page, which adds a newest-first order, a page limit and
 * an optional startAfter cursor, and returns the last raw document as the next cursor. The
 * top-level helpers dedupe, chunk and sort ids and posts for work split into several query slices.
 * Presence and typing are exposed as callbackFlows fed by the listener classes, and writes
 * register an onDisconnect fallback before setting the live value. Sharing looks up recipients,
 * checks direct-message access for each one, and sends one message per allowed friend.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.PostPage
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Story
import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.Model.UserStatus
import java.util.Date
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await


/**
 * Rows per feed page; page uses it as the query limit and mergePostsNewestFirst uses it as its
 * default cap.
 */
internal const val FEED_PAGE_SIZE = 10

/** Maximum number of ids per Firestore `whereIn` query chunk. */
internal const val FIRESTORE_WHERE_IN_LIMIT = 30

/** Batch size for filtered feed queries. */
internal const val FILTERED_FEED_BATCH_SIZE = 25

/**
 * Orders by date seconds, descending: for a at 100 s and b at 200 s, compareValues(200, 100) is
 * positive, so b comes first. A post without a date counts as Long.MIN_VALUE and sinks to the end.
 */
private val byDateComparator = Comparator<Posts> { a, b ->
    compareValues(b.date?.seconds ?: Long.MIN_VALUE, a.date?.seconds ?: Long.MIN_VALUE)
}

/**
 * Breaks ties on seconds by nanoseconds, also descending, with a missing date treated as
 * Int.MIN_VALUE.
 */
private val byNanosComparator = Comparator<Posts> { a, b ->
    byDateComparator.compare(a, b).let { dateCmp ->
        if (dateCmp != 0) dateCmp
        else compareValues(
            b.date?.nanoseconds ?: Int.MIN_VALUE,
            a.date?.nanoseconds ?: Int.MIN_VALUE,
        )
    }
}

/** Newest first; ties broken by document id for stable ordering across merged queries. */
internal val postsNewestFirstComparator = Comparator<Posts> { a, b ->
    byNanosComparator.compare(a, b).let { cmp ->
        if (cmp != 0) cmp
        else compareValues(b.documentId, a.documentId)
    }
}

/**
 * Drops blank and repeated ids before splitting, so 65 raw ids with 3 blanks and 2 repeats become
 * 60 ids in chunks of 30 and 30. An empty or all-blank list yields no chunks.
 */
internal fun chunkFirestoreWhereInIds(
    ids: List<String>,
    chunkSize: Int = FIRESTORE_WHERE_IN_LIMIT,
): List<List<String>> =
    ids
        .filter { it.isNotBlank() }
        .distinct()
        .chunked(chunkSize)

/**
 * Merges posts from multiple query slices, dedupes by [Posts.documentId], sorts newest-first,
 * and returns at most [pageSize] rows.
 */
internal fun mergePostsNewestFirst(
    postGroups: List<List<Posts>>,
    pageSize: Int = FEED_PAGE_SIZE,
): List<Posts> =
    postGroups
        .flatten()
        .distinctBy { it.documentId }
        .sortedWith(postsNewestFirstComparator)
        .take(pageSize)

/**
 * Feed, post, story and presence reads for the home screens. Posts come from the "posts"
 * collection in pages of [FEED_PAGE_SIZE]; presence and typing live in the Realtime Database under
 * status/{uid} and typing/{chatRoomId}/{uid}.
 */
class HomeRepository(private val context: Context) {
    val firestore = Firebase.firestore
    internal val usersCol = firestore.collection("Users")
    private val postsCol = firestore.collection("posts")
    private val auth = Firebase.auth
    private val database = FirebaseDatabase.getInstance()

    // Shared pager that orders the given filtered query by date, descending, and limits it to
    // FEED_PAGE_SIZE. Documents that fail to map are dropped, but the cursor is still the last raw
    // document, so the next page starts after them. An empty snapshot gives a null cursor. Each
    // post keeps its own snapshot as well.
    private suspend fun page(query: Query, lastDoc: DocumentSnapshot?): PostPage {
        val limited = query.orderBy("date", Query.Direction.DESCENDING).limit(FEED_PAGE_SIZE.toLong())
        val snapshot = (if (lastDoc != null) limited.startAfter(lastDoc) else limited).get().await()
        val posts = snapshot.documents.mapNotNull { doc ->
            doc.toObject(Posts::class.java)?.copy(documentId = doc.id, documentSnapshot = doc)
        }
        return PostPage(posts, snapshot.documents.lastOrNull())
    }

    // Pass null for the first page, then the cursor from the previous PostPage.
    suspend fun fetchPublicPosts(lastDoc: DocumentSnapshot?): PostPage =
        page(postsCol.whereEqualTo("visibility", "public"), lastDoc)

    /** Private posts whose audience names this user. */
    suspend fun fetchPrivateForMePosts(userId: String, lastDoc: DocumentSnapshot?): PostPage =
        page(postsCol.whereEqualTo("visibility", "private").whereArrayContains("visibleTo", userId), lastDoc)

    // Only the author's own private posts, whatever their visibleTo list holds.
    suspend fun fetchMyPrivatePosts(userId: String, lastDoc: DocumentSnapshot?): PostPage =
        page(postsCol.whereEqualTo("authorId", userId).whereEqualTo("visibility", "private"), lastDoc)

    suspend fun fetchPostsByAuthorIds(
        authorIds: List<String>,
        pageSize: Int = FEED_PAGE_SIZE,
        lastVisible: DocumentSnapshot? = null
    ): List<Posts> = coroutineScope {
        // Runs the lambda inside coroutineScope, so any coroutines it starts finish before the
        // list is returned. A failure in one of them cancels the rest and is rethrown.
        FetchPostsByAuthorIdsLambda(authorIds, pageSize, this@HomeRepository, lastVisible).invoke(this)
    }

    // A missing document gives success(null), while read or mapping errors become a failure.
    // Unlike page, no documentSnapshot is attached.
    suspend fun getPostById(postId: String): Result<Posts?> = runCatching {
        val doc = postsCol.document(postId).get().await()
        doc.takeIf { it.exists() }?.toObject(Posts::class.java)?.copy(documentId = doc.id)
    }

    suspend fun getPostsByIds(ids: List<String>): Result<List<Posts>> = runCatching {
        postsByIdsBlock(ids.filter { it.isNotBlank() }.distinct())
    }

    /** The user's own posts of the last [days] days, newest first. */
    suspend fun getMyRecentPosts(userId: String, days: Int): Result<List<Posts>> = runCatching {
        // The 24L makes the product Long; with Int arithmetic, days = 30 would overflow. For days
        // = 7 the window starts 604,800,000 ms before now.
        val since = Timestamp(Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000))
        // No limit is applied, so every matching post in the window is returned, each with its
        // snapshot.
        postsCol.whereEqualTo("authorId", userId)
            .whereGreaterThanOrEqualTo("date", since)
            .orderBy("date", Query.Direction.DESCENDING)
            .get()
            .await()
            .documents
            .mapNotNull { doc -> doc.toObject(Posts::class.java)?.copy(documentId = doc.id, documentSnapshot = doc) }
    }

    /** The last 24 hours of stories of these users, one group per user, the latest group first. */
    suspend fun fetchStories(userIds: List<String>): Result<List<StoryGroup>> = runCatching {
        // The window starts 86,400,000 ms before now, and the Long literal keeps the
        // multiplication out of Int.
        val twentyFourHoursAgo = Timestamp(Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L))
        val snapshots = coroutineScope { FetchStoriesLambda(userIds, this@HomeRepository, twentyFourHoursAgo).invoke(this) }
        // Document ids become storyId, and documents that do not map to Story are skipped.
        val stories = snapshots.flatMap { snapshot ->
            snapshot.documents.mapNotNull { doc -> doc.toObject(Story::class.java)?.copy(storyId = doc.id) }
        }
        // Authors are looked up once for all stories, not once per group.
        val users = fetchUsersMapByIdsBlock(stories.map { it.userId })
        // A group whose user is missing from the map is dropped with all its stories.
        stories.groupBy { it.userId }
            .mapNotNull { (uid, own) ->
                users[uid]?.let { StoryGroup(user = it, stories = own.sortedWith(StoryLatestComparator())) }
            }
            .sortedWith(StoryGroupLatestComparator())
    }

    // Emits a UserStatus on every change of status/{userId}. awaitClose keeps the flow open and
    // detaches the listener when the collector stops or the listener closes the channel.
    fun observeUserStatus(userId: String): Flow<UserStatus> = callbackFlow {
        val ref = database.getReference("status/$userId")
        val listener = ref.addValueEventListener(UserStatusListener(this))
        awaitClose { ref.removeEventListener(listener) }
    }

    // Follows the same pattern for typing/{chatRoomId}/{userId}, with values decoded by
    // TypingStatusListener.
    fun observeTypingStatus(chatRoomId: String, userId: String): Flow<ChatActivityStatus> = callbackFlow {
        val ref = database.getReference("typing/$chatRoomId/$userId")
        val listener = ref.addValueEventListener(TypingStatusListener(this))
        awaitClose { ref.removeEventListener(listener) }
    }

    // Writes the current user's typing state for the room; with no signed-in user it returns
    // without writing.
    suspend fun setTypingStatus(chatRoomId: String, status: ChatActivityStatus) {
        val uid = auth.currentUser?.uid ?: return
        val ref = database.getReference("typing/$chatRoomId/$uid")
        // The onDisconnect reset is registered before the live write, so a TYPING value cannot
        // outlive a dropped connection. It is registered again on every call.
        ref.onDisconnect().setValue(ChatActivityStatus.IDLE.wireValue).await()
        ref.setValue(status.wireValue).await()
    }

    // The user must still be signed in, since the method returns early without a current uid.
    suspend fun clearPresenceOnSignOut() {
        val uid = auth.currentUser?.uid ?: return
        val ref = database.getReference("status/$uid")
        // Any pending onDisconnect write at this path is cancelled first, then the user is marked
        // offline with a server-side last_seen timestamp.
        ref.onDisconnect().cancel().await()
        ref.setValue(mapOf("isOnline" to false, "last_seen" to ServerValue.TIMESTAMP)).await()
    }

    /** Sends the post to each chosen friend's chat; friends who can't be messaged are skipped and listed. */
    suspend fun sharePostToChats(post: Posts, friendIds: Set<String>, text: String): Result<ShareDeliveryResult> =
        deliverToChats(friendIds) { base ->
            base.copy(
                text = text,
                type = "post_share",
                sharedPostId = post.documentId,
                sharedPostText = post.comment,
                sharedPostThumbnailUrl = post.thumbnailUrl ?: post.mediaUrls.firstOrNull(),
                sharedPostAuthorName = post.authorUsername,
                sharedPostAuthorPhotoUrl = post.authorPhotoUrl,
                sharedPostDateMs = post.date?.toDate()?.time
            )
        }

    // Works like sharePostToChats, but the message also carries the comment's id, parent id, text
    // and author.
    suspend fun shareCommentToChats(post: Posts, comment: Comments, friendIds: Set<String>, text: String): Result<ShareDeliveryResult> =
        deliverToChats(friendIds) { base ->
            base.copy(
                text = text,
                type = "comment_share",
                sharedPostId = post.documentId,
                sharedPostText = post.comment,
                sharedCommentId = comment.documentId,
                sharedCommentParentId = comment.parentId,
                sharedCommentText = comment.comment,
                sharedCommentAuthorName = comment.username,
                sharedCommentAuthorPhotoUrl = comment.userPhotoUrl
            )
        }

    // Runs inside runCatching, so a missing current user or any lookup or send error comes back as
    // a failure.
    private suspend fun deliverToChats(friendIds: Set<String>, build: (Message) -> Message): Result<ShareDeliveryResult> = runCatching {
        val me = auth.currentUser ?: throw IllegalStateException("Kullanıcı bulunamadı.")
        // Friend ids with no user record are neither sent to nor listed as blocked.
        val targets = fetchUsersMapByIdsBlock(friendIds).values.toList()
        // Access is resolved for all targets before anything is sent.
        val access = coroutineScope { DirectMessageAccessMapBuilder(targets, me.uid, UserRepository()).invoke(this) }
        val chatRepository = ChatRepository()
        val base = Message(senderId = me.uid, senderUsername = me.displayName.orEmpty(), senderPhotoUrl = me.photoUrl?.toString())
        // Messages go out one at a time. If addMessage throws, the whole call fails, but earlier
        // addMessage calls are not undone.
        val blocked = targets.mapNotNull { target ->
            val result = access[target.uid]
            // A target absent from the access map is treated as blocked and given the default
            // reason.
            if (result?.allowed == true) {
                chatRepository.addMessage(target.uid, build(base))
                null
            } else {
                BlockedShareRecipient(target.uid, result?.message ?: "Bu kullanıcıya mesaj gönderilemiyor.")
            }
        }
        // The delivered count is targets minus blocked, so 5 targets with 2 blocked give 3.
        ShareDeliveryResult(targets.size - blocked.size, blocked)
    }
}
