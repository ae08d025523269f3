/*
 * Holds the comments of one open post for the UI. Top-level comments come from a live Firestore
 * listener and are filtered, sorted and published to one StateFlow, while replies are loaded in
 * pages into a map keyed by their parent comment's id. Adding a comment, liking one or changing a
 * reply updates that local state at once and then writes to Firestore, restoring or reloading the
 * local copy when needed. Changes to a post's comment count go out as deltas on one SharedFlow,
 * and messages for the user go out on another. fetchCommentsForPost must run before the listener
 * so the visibility filter knows the post's author, and stopListeningComments or onCleared ends
 * the listener.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.CommentPrivacyRules
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Model.canBeViewedBy
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The comments of one open post: top-level comments listened to live (pinned first, then newest),
 * replies paged per parent, and adding, editing, liking and deleting them. Count changes go out on
 * [commentCountUiEvents] so the feed and post detail can patch their post.
 */
class CommentsViewModel : ViewModel() {

    /**
     * The getter is renamed because the default JVM getter name, getFirestore, would clash with
     * the getFirestore() function declared below.
     */
    @get:JvmName("firestoreInstance")
    val firestore: FirebaseFirestore = Firebase.firestore
    val auth: FirebaseAuth = Firebase.auth
    val userRepository = UserRepository()

    /**
     * Replaced whole by every snapshot and patched in place by replaceComment; it holds only
     * top-level comments.
     */
    private val _comments = MutableStateFlow<List<Comments>>(emptyList())
    val comments: StateFlow<List<Comments>> = _comments.asStateFlow()

    /**
     * Its authorId feeds the visibility filter in loadComments and the delete permission in
     * deleteComment.
     */
    private val _currentPost = MutableStateFlow<Posts?>(null)
    val currentPost: StateFlow<Posts?> = _currentPost.asStateFlow()

    /**
     * Keyed by parent comment document id; a missing key means no page has been loaded yet, so
     * loadReplies starts from the first page.
     */
    internal val _pagedRepliesMap = MutableStateFlow<Map<String, ReplyPagingState>>(emptyMap())
    val pagedRepliesMap: StateFlow<Map<String, ReplyPagingState>> = _pagedRepliesMap.asStateFlow()

    /**
     * Maps a uid to its user. Shown code only adds to it, and stopListeningComments leaves it, so
     * users already fetched are reused for later posts.
     */
    internal val _mentionedUsersMap = MutableStateFlow<Map<String, Users>>(emptyMap())
    val mentionedUsersMap: StateFlow<Map<String, Users>> = _mentionedUsersMap.asStateFlow()

    /**
     * With no replay, a message emitted while nobody collects is dropped; the buffer of 8 only
     * lets emit return without waiting for a slow collector.
     */
    internal val _events = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = _events.asSharedFlow()

    internal val _commentCountUiEvents = MutableSharedFlow<CommentCountUiEvent>(extraBufferCapacity = 8)
    val commentCountUiEvents: SharedFlow<CommentCountUiEvent> = _commentCountUiEvents.asSharedFlow()

    /**
     * At most one listener is live at a time; loadComments and clearCommentListener keep it that
     * way.
     */
    private var commentListener: ListenerRegistration? = null

    fun getFirestore(): FirebaseFirestore = firestore

    fun fetchCommentsForPost(post: Posts) {
        // Set before the listener starts so the first snapshot is filtered against this post's
        // author.
        _currentPost.value = post
        loadComments(post.documentId)
    }

    /** Listens to the post's top-level comments that the user may see. */
    fun loadComments(postId: String) {
        // Removing the previous listener first keeps an earlier post's snapshots from overwriting
        // this post's list.
        clearCommentListener()
        // A signed-out viewer is passed to canBeViewedBy as an empty id.
        val viewerId = auth.currentUser?.uid.orEmpty()
        // Replies live in the same collection with parentId set, so the null match keeps only
        // top-level comments.
        commentListener = firestore.collection("posts").document(postId).collection("comments")
            .whereEqualTo("parentId", null)
            .orderBy("date", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null) return@addSnapshotListener
                // Documents that fail to convert are dropped, and documentId is taken from the
                // Firestore id rather than from the stored fields.
                val visible = snapshot.documents
                    .mapNotNull { it.toObject(Comments::class.java)?.copy(documentId = it.id) }
                    .filter { it.canBeViewedBy(viewerId, _currentPost.value?.authorId) }
                    .sortedWith(PinnedFirstComparator())
                _comments.value = visible
                loadMentionedUsers(visible)
            }
    }

    /**
     * Whether [uid] may comment on [post]: its author always may; otherwise its comment privacy
     * decides, and a friends-only or followers-only post asks its author's lists.
     */
    suspend fun commentingPermission(post: Posts, uid: String): CommentingPermission {
        // Normalized first so the comparisons below see one canonical value.
        val privacy = CommentPrivacyRules.normalize(post.commentPrivacy)
        if (post.authorId == uid || privacy == CommentPrivacyRules.PUBLIC) return CommentingPermission.Allowed
        if (privacy == CommentPrivacyRules.DISABLED) return CommentingPermission.Disabled
        // Exceptions from this read reach the caller; a missing author document ends in
        // Restricted.
        val author = firestore.collection("Users").document(post.authorId).get().await().toObject(Users::class.java)
        // A friend is a mutual follow, as everywhere else in the app.
        val allowed = author != null && when (privacy) {
            // Example: a uid in the author's followers and following but not in friends is still
            // allowed.
            CommentPrivacyRules.FRIENDS -> uid in author.friends || (uid in author.followers && uid in author.following)
            else -> uid in author.followers
        }
        return if (allowed) CommentingPermission.Allowed else CommentingPermission.Restricted(CommentPrivacyRules.restrictionMessage(privacy))
    }

    fun clearCommentListener() {
        // Nulling after remove makes a repeated call a no-op.
        commentListener?.remove()
        commentListener = null
    }

    fun stopListeningComments() {
        clearCommentListener()
        _comments.value = emptyList()
        _pagedRepliesMap.value = emptyMap()
        _currentPost.value = null
    }

    private fun loadMentionedUsers(comments: List<Comments>) {
        // Example: mentions [a, b] and [b, c] with a cached gives missing [b, c].
        val missing = comments.flatMap { it.mentions }.distinct().filter { it !in _mentionedUsersMap.value }
        if (missing.isEmpty()) return
        viewModelScope.launch {
            // On failure nothing is added, so those uids are still missing and are tried again on
            // the next snapshot.
            val users = runCatching { userRepository.getUsers(missing) }.getOrDefault(emptyList())
            _mentionedUsersMap.update { it + users.associateBy { user -> user.uid } }
        }
    }

    /** Loads the next page of replies under [parent]. */
    fun loadReplies(parent: Comments) {
        // The first request for a parent starts a fresh state whose total is the parent's
        // replyCount.
        val state = _pagedRepliesMap.value[parent.documentId] ?: ReplyPagingState(totalReplyCount = parent.replyCount)
        if (state.isLoadingMore || !state.hasMoreReplies) return
        // Marked as loading before the coroutine starts, so a second call arriving meanwhile
        // returns at the guard above.
        _pagedRepliesMap.update { it + (parent.documentId to state.copy(isLoadingMore = true)) }
        viewModelScope.launch {
            try {
                var query = firestore.collection("posts").document(parent.postId).collection("comments")
                    .whereEqualTo("parentId", parent.documentId)
                    .orderBy("date", Query.Direction.ASCENDING)
                    .limit(REPLY_PAGE_SIZE)
                // The last document of the previous page is the cursor, so pages do not overlap.
                state.lastVisibleReplyDoc?.let { query = query.startAfter(it) }
                val docs = query.get().await().documents
                val replies = docs.mapNotNull { it.toObject(Comments::class.java)?.copy(documentId = it.id) }
                _pagedRepliesMap.update { map ->
                    val current = map[parent.documentId] ?: state
                    map + (parent.documentId to current.copy(
                        loadedReplies = (current.loadedReplies.filterNot { it.isSending } + replies).distinctBy { it.documentId },
                        lastVisibleReplyDoc = docs.lastOrNull() ?: current.lastVisibleReplyDoc,
                        hasMoreReplies = docs.size >= REPLY_PAGE_SIZE,
                        isLoadingMore = false
                    ))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Yanıtlar yüklenemedi", e)
                _pagedRepliesMap.update { it + (parent.documentId to state.copy(isLoadingMore = false)) }
            }
        }
    }

    /**
     * Adds a comment, or a reply when [replyTarget] is given. The count goes up at once and a reply
     * shows as sending; [AddCommentAction] takes both back when the post's privacy refuses it or
     * the write fails.
     */
    fun addComment(postId: String, text: String, mentions: List<String> = emptyList(), replyTarget: Comments? = null, videoTimestampMs: Long? = null) {
        val user = auth.currentUser ?: return
        if (text.isBlank()) return
        // A reply to a reply attaches to its top-level parent. Example: target R with parentId P
        // gives P, and target P with no parentId gives P.
        val parentId = replyTarget?.parentId ?: replyTarget?.documentId
        viewModelScope.launch {
            // The count rises before the write, so the feed shows it at once.
            _commentCountUiEvents.emit(CommentCountUiEvent(postId, 1))
            if (parentId != null) {
                val sending = Comments(comment = text, userId = user.uid, username = user.displayName.orEmpty(), postId = postId, parentId = parentId, isSending = true)
                _pagedRepliesMap.update { map ->
                    val state = map[parentId] ?: ReplyPagingState()
                    map + (parentId to state.copy(loadedReplies = state.loadedReplies + sending))
                }
            }
            AddCommentAction(
                firestore.collection("posts").document(postId), this@CommentsViewModel, mentions, user,
                replyTarget, videoTimestampMs, text, postId, parentId
            ).invoke()
            // When the parent is among the loaded top-level comments, its pages are dropped and
            // reloaded from the first page, which replaces the sending placeholder.
            parentId?.let { id -> _comments.value.find { it.documentId == id }?.let { refreshReplies(it) } }
        }
    }

    private fun refreshReplies(parent: Comments) {
        // Removing the entry makes loadReplies start over using the parent's replyCount as last
        // delivered by the listener.
        _pagedRepliesMap.update { it - parent.documentId }
        loadReplies(parent)
    }

    /** Saves the new text; mentions whose names left the text are dropped by [editComment]. */
    fun updateComment(comment: Comments, newText: String) {
        // Only the author of the comment may edit it, and blank text is ignored.
        if (newText.isBlank() || comment.userId != auth.currentUser?.uid) return
        viewModelScope.launch {
            editComment(comment, this@CommentsViewModel, newText)
            // Only a loaded reply is patched here; top-level comments are left to the snapshot
            // listener.
            if (comment.parentId != null) {
                _pagedRepliesMap.update { map ->
                    map[comment.parentId]?.let { state ->
                        map + (comment.parentId to state.copy(loadedReplies = state.loadedReplies.map {
                            if (it.documentId == comment.documentId) it.copy(comment = newText) else it
                        }))
                    } ?: map
                }
            }
        }
    }

    /** Deletes a comment with its replies; the post's count drops by all of them. */
    fun deleteComment(comment: Comments) {
        val uid = auth.currentUser?.uid ?: return
        // Either the comment's author or the author of the current post may delete it.
        if (comment.userId != uid && _currentPost.value?.authorId != uid) return
        viewModelScope.launch {
            try {
                val postRef = firestore.collection("posts").document(comment.postId)
                // Only a top-level comment has replies to remove, since replies always attach to a
                // top-level parent.
                val replies = if (comment.parentId == null) {
                    postRef.collection("comments").whereEqualTo("parentId", comment.documentId).get().await().documents
                } else emptyList()
                // Example: a top-level comment with 3 replies gives 4, so commentCount drops by 4.
                val removed = 1L + replies.size
                // The batch commits every delete and count change together or none of them.
                firestore.runBatch { batch ->
                    replies.forEach { batch.delete(it.reference) }
                    batch.delete(postRef.collection("comments").document(comment.documentId))
                    batch.update(postRef, "commentCount", FieldValue.increment(-removed))
                    // Deleting a reply also lowers its parent's replyCount by one.
                    comment.parentId?.let { batch.update(postRef.collection("comments").document(it), "replyCount", FieldValue.increment(-1)) }
                }.await()
                // The delta is emitted only after the batch commits.
                _commentCountUiEvents.emit(CommentCountUiEvent(comment.postId, -removed))
                // A deleted reply is removed from its loaded page here; a deleted top-level
                // comment leaves through the listener.
                comment.parentId?.let { parentId ->
                    _pagedRepliesMap.update { map ->
                        map[parentId]?.let { state ->
                            map + (parentId to state.copy(loadedReplies = state.loadedReplies.filter { it.documentId != comment.documentId }))
                        } ?: map
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Yorum silinemedi", e)
                _events.emit("Yorum silinemedi.")
            }
        }
    }

    /** Likes or takes back the like on a comment, shown at once and restored on failure. */
    fun onCommentLikeClicked(comment: Comments) {
        val uid = auth.currentUser?.uid ?: return
        val liked = uid in comment.likedBy
        val updated = comment.copy(
            likedBy = if (liked) comment.likedBy - uid else comment.likedBy + uid,
            likeCount = (comment.likeCount + if (liked) -1 else 1).coerceAtLeast(0L)
        )
        // The change shows at once, before the write.
        replaceComment(updated)
        viewModelScope.launch {
            try {
                firestore.collection("posts").document(comment.postId).collection("comments").document(comment.documentId)
                    .update(
                        mapOf(
                            "likedBy" to if (liked) FieldValue.arrayRemove(uid) else FieldValue.arrayUnion(uid),
                            "likeCount" to FieldValue.increment(if (liked) -1L else 1L)
                        )
                    ).await()
            } catch (e: Exception) {
                // The original comment object is put back, undoing the change that was shown.
                replaceComment(comment)
                _events.emit("Beğeni kaydedilemedi.")
            }
        }
    }

    private fun replaceComment(comment: Comments) {
        // A comment that is not in the list leaves it unchanged.
        _comments.update { list -> list.map { if (it.documentId == comment.documentId) comment else it } }
        comment.parentId?.let { parentId ->
            _pagedRepliesMap.update { map ->
                map[parentId]?.let { state ->
                    map + (parentId to state.copy(loadedReplies = state.loadedReplies.map { if (it.documentId == comment.documentId) comment else it }))
                } ?: map
            }
        }
    }

    /** Whether "@username" stands in the text as a whole word. */
    fun containsMentionToken(text: String, username: String): Boolean =
        Regex("(^|\\s)@${Regex.escape(username)}(?![\\w.])").containsMatchIn(text)

    override fun onCleared() {
        // Ends the Firestore listener so it does not outlive the ViewModel.
        clearCommentListener()
        super.onCleared()
    }

    private companion object {
        const val TAG = "CommentsViewModel"
        /**
         * Kept as a Long because Query.limit takes a Long and the page-size check compares against
         * it.
         */
        const val REPLY_PAGE_SIZE = 10L
    }
}
