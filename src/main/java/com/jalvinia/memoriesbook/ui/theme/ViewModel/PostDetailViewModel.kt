/*
 * Shows one post and then that author's further posts in descending date order, keeping only those
 * the signed-in user may view and loading them a page at a time as the list scrolls. The initial
 * load reads the anchor post by id, then calls fetchNextVisiblePosts starting after its snapshot.
 * That sets authorId and lastVisibleDoc, the cursor loadMorePosts later continues from. Each
 * page's tagged users are fetched in chunks and merged into a cache map. Like and save change the
 * list at once and put the old post back if the Firestore write fails, while the other local
 * updates patch posts without writing anything.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Model.canBeViewedBy
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class PostDetailViewModel(private val postId: String) : ViewModel() {
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    private val _posts = MutableStateFlow<List<Posts>>(emptyList())
    val posts: StateFlow<List<Posts>> = _posts.asStateFlow()

    private val _taggedUsersMap = MutableStateFlow<Map<String, Users>>(emptyMap())
    val taggedUsersMap: StateFlow<Map<String, Users>> = _taggedUsersMap.asStateFlow()

    private val _isInitialLoading = MutableStateFlow(true)
    val isInitialLoading: StateFlow<Boolean> = _isInitialLoading.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _hasMorePosts = MutableStateFlow(true)
    val hasMorePosts: StateFlow<Boolean> = _hasMorePosts.asStateFlow()

    /**
     * Stays null until the anchor post loads; loadMorePosts returns early while it is null, so a
     * failed or empty initial load never leads to paging.
     */
    private var authorId: String? = null
    /**
     * Cursor for the next page; when it is null while hasMorePosts is still true, loadMorePosts
     * sets hasMorePosts to false instead of querying.
     */
    private var lastVisibleDoc: DocumentSnapshot? = null

    /**
     * Loading starts at construction, and isInitialLoading starts as true, so observers see a
     * loading state until the finally block in loadInitialPosts clears it.
     */
    init {
        loadInitialPosts()
    }

    val anchorPostId: String
        get() = postId

    private fun loadInitialPosts() {
        viewModelScope.launch {
            // A blank id cannot address a document, so the screen ends with an empty list and
            // paging switched off.
            if (postId.isBlank()) {
                _isInitialLoading.value = false
                _hasMorePosts.value = false
                return@launch
            }

            _isInitialLoading.value = true

            try {
                val snapshot = firestore.collection("posts")
                    .document(postId)
                    .get()
                    .await()
                // documentId is the key every later local update matches on, and the stored
                // snapshot lets a post serve as a query cursor in fetchNextVisiblePosts.
                val initialPost = snapshot.toObject(Posts::class.java)?.copy(
                    documentId = snapshot.id,
                    documentSnapshot = snapshot
                )
                // Covers a missing document or one that does not map to Posts; authorId stays
                // null, so loadMorePosts stays inert.
                if (initialPost == null) {
                    _posts.value = emptyList()
                    _hasMorePosts.value = false
                    return@launch
                }

                authorId = initialPost.authorId
                // The anchor post is published before the next page is fetched, so it can show
                // while the rest loads.
                _posts.value = listOf(initialPost)
                loadTaggedUsersForPosts(listOf(initialPost))

                // Asking for PAGE_SIZE - 1 makes the first page hold 10 posts in total: the anchor
                // plus 9 more.
                val nextPosts = fetchNextVisiblePosts(
                    authorId = initialPost.authorId,
                    startAfter = snapshot,
                    targetCount = PAGE_SIZE - 1
                )

                _posts.value = listOf(initialPost) + nextPosts.posts
                loadTaggedUsersForPosts(nextPosts.posts)
                lastVisibleDoc = nextPosts.lastVisible
                _hasMorePosts.value = nextPosts.hasMore
            } catch (e: Exception) {
                _posts.value = emptyList()
                _hasMorePosts.value = false
            } finally {
                _isInitialLoading.value = false
            }
        }
    }

    fun loadMorePosts() {
        if (_isInitialLoading.value || _isLoadingMore.value || !_hasMorePosts.value) return

        val currentAuthorId = authorId ?: return
        val startAfterDoc = lastVisibleDoc
        if (startAfterDoc == null) {
            _hasMorePosts.value = false
            return
        }

        viewModelScope.launch {
            _isLoadingMore.value = true
            try {
                val nextPosts = fetchNextVisiblePosts(
                    authorId = currentAuthorId,
                    startAfter = startAfterDoc,
                    targetCount = PAGE_SIZE
                )

                // distinctBy keeps the first occurrence, so a post already in the list keeps its
                // local state over a freshly fetched copy.
                if (nextPosts.posts.isNotEmpty()) {
                    _posts.update { current ->
                        (current + nextPosts.posts).distinctBy { post -> post.documentId }
                    }
                    loadTaggedUsersForPosts(nextPosts.posts)
                }

                // The cursor and flag are updated even for an empty page, which is how paging
                // stops once fetchNextVisiblePosts returns no cursor.
                lastVisibleDoc = nextPosts.lastVisible
                _hasMorePosts.value = nextPosts.hasMore
            } catch (_: Exception) {
                // The cursor is left as it was, so a later scroll tries the same page again.
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    /**
     * Optimistic toggle: isLiked is read from the list at call time. For example, likedBy [a] for
     * user a gives a local [] and an arrayRemove(a) write. arrayUnion and arrayRemove change the
     * stored array in place rather than overwriting it with the local list. On failure the
     * captured post is put back whole, which also undoes any other local change made to it
     * meanwhile.
     */
    fun toggleLike(targetPostId: String) {
        val currentUserId = auth.currentUser?.uid ?: return
        val currentPost = _posts.value.find { it.documentId == targetPostId } ?: return
        val isLiked = currentPost.likedBy.contains(currentUserId)

        updatePostLocally(targetPostId) { post ->
            post.copy(
                likedBy = if (isLiked) post.likedBy - currentUserId else post.likedBy + currentUserId
            )
        }

        viewModelScope.launch {
            try {
                val updateValue = if (isLiked) FieldValue.arrayRemove(currentUserId) else FieldValue.arrayUnion(currentUserId)
                firestore.collection("posts").document(targetPostId).update("likedBy", updateValue).await()
            } catch (_: Exception) {
                restorePostLocally(currentPost)
            }
        }
    }

    /**
     * Same optimistic pattern as toggleLike, applied to savedBy, with the captured post restored
     * if the write fails.
     */
    fun toggleSave(targetPostId: String) {
        val currentUserId = auth.currentUser?.uid ?: return
        val currentPost = _posts.value.find { it.documentId == targetPostId } ?: return
        val isSaved = currentPost.savedBy.contains(currentUserId)

        updatePostLocally(targetPostId) { post ->
            post.copy(
                savedBy = if (isSaved) post.savedBy - currentUserId else post.savedBy + currentUserId
            )
        }

        viewModelScope.launch {
            try {
                val updateValue = if (isSaved) FieldValue.arrayRemove(currentUserId) else FieldValue.arrayUnion(currentUserId)
                firestore.collection("posts").document(targetPostId).update("savedBy", updateValue).await()
            } catch (_: Exception) {
                restorePostLocally(currentPost)
            }
        }
    }

    fun updatePostCommentLocally(postId: String, newComment: String) {
        updatePostLocally(postId) { it.copy(comment = newComment) }
    }

    /**
     * The count is clamped at zero. A count of 1 with delta -3 becomes 0, not -2.
     */
    fun adjustPostCommentCount(postId: String, delta: Long) {
        if (delta == 0L) return
        updatePostLocally(postId) { post ->
            post.copy(commentCount = (post.commentCount + delta).coerceAtLeast(0L))
        }
    }

    /** A count change from the comment sheet, applied while that post's sheet is the open one. */
    fun onCommentCountEvent(openPost: Posts?, event: CommentCountUiEvent) {
        // A null openPost compares as null against the event's id, so no count changes while no
        // sheet is open.
        if (openPost?.documentId == event.postId) adjustPostCommentCount(event.postId, event.delta)
    }

    /** Loads the next page when the list has scrolled to within a few rows of its end. */
    fun onScroll(isInitialLoading: Boolean, isLoadingMore: Boolean, hasMorePosts: Boolean, layoutInfo: LazyListLayoutInfo) {
        // With no visible rows there is nothing to measure, so nothing loads. With 20 items and a
        // threshold of 3, loading starts once the last visible index reaches 17. loadMorePosts
        // checks its own flows again, so the passed flags only filter early.
        val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return
        if (!isInitialLoading && !isLoadingMore && hasMorePosts && lastVisible >= layoutInfo.totalItemsCount - LOAD_MORE_THRESHOLD) {
            loadMorePosts()
        }
    }

    /**
     * Only the in-memory list changes; nothing is written to Firestore here.
     */
    fun updatePostVisibilityLocally(postId: String, newVisibility: String, newVisibleToList: List<String>) {
        updatePostLocally(postId) { it.copy(visibility = newVisibility, visibleTo = newVisibleToList) }
    }

    fun removePostLocally(postId: String) {
        _posts.update { currentList -> currentList.filter { it.documentId != postId } }
        // Emptying the list ends paging; this line can only switch hasMorePosts off, never on.
        _hasMorePosts.value = _hasMorePosts.value && _posts.value.isNotEmpty()
    }

    /**
     * Every post with a matching documentId is transformed, and an unknown id leaves the list
     * unchanged. update reapplies the lambda if the flow changed concurrently.
     */
    private fun updatePostLocally(postId: String, transform: (Posts) -> Posts) {
        _posts.update { currentList ->
            currentList.map { post ->
                if (post.documentId == postId) transform(post) else post
            }
        }
    }

    private fun restorePostLocally(post: Posts) {
        _posts.update { currentList ->
            currentList.map { existing ->
                if (existing.documentId == post.documentId) post else existing
            }
        }
    }

    // Pages through the author's posts until enough posts visible to the current user are collected.
    private suspend fun fetchNextVisiblePosts(
        authorId: String,
        startAfter: DocumentSnapshot?,
        targetCount: Int
    ): VisiblePostPage {
        if (authorId.isBlank() || targetCount <= 0) {
            return VisiblePostPage.empty(hasMore = false)
        }

        val currentUserId = auth.currentUser?.uid.orEmpty()
        val visiblePosts = mutableListOf<Posts>()
        var cursor = startAfter
        var hasMore = true

        // Each round reads up to FILTER_BATCH_SIZE documents after the cursor and keeps the
        // visible ones. With a target of 9 and 4 visible posts per batch of 10, three rounds run
        // and collect 12 posts.
        do {
            var query = firestore.collection("posts")
                .whereEqualTo("authorId", authorId)
                .orderBy("date", Query.Direction.DESCENDING)
                .limit(FILTER_BATCH_SIZE)

            if (cursor != null) {
                query = query.startAfter(cursor)
            }

            val querySnapshot = query.get().await()
            if (querySnapshot.isEmpty) {
                cursor = null
                hasMore = false
                break
            }

            cursor = querySnapshot.documents.lastOrNull()
            // A short batch means the author has no more documents. A full batch keeps hasMore
            // true even if it held the last ones, so a later round may come back empty.
            hasMore = querySnapshot.documents.size >= FILTER_BATCH_SIZE

            querySnapshot.documents
                .mapNotNull { doc ->
                    doc.toObject(Posts::class.java)?.copy(
                        documentId = doc.id,
                        documentSnapshot = doc
                    )
                }
                .filter { post -> post.canBeViewedBy(currentUserId) }
                .forEach { visiblePosts.add(it) }
        } while (visiblePosts.size < targetCount && hasMore)

        // A page reports more whenever the last batch returned any documents, even a short one;
        // the next call then gets an empty batch and ends paging. Extra visible posts beyond
        // targetCount are left for the next page, since the cursor is moved back to the last
        // post kept.
        val distinctPosts = visiblePosts.distinctBy { it.documentId }
        val pagePosts = distinctPosts.take(targetCount)
        // With 12 collected and a target of 9, the cursor becomes the 9th post's snapshot and the
        // other 3 are read again next time. Otherwise it is the last document read, which is null
        // only after an empty batch. The result's hasMore follows this value, not the loop's flag.
        val lastVisible = if (distinctPosts.size > targetCount) pagePosts.lastOrNull()?.documentSnapshot else cursor
        return VisiblePostPage(
            posts = pagePosts,
            lastVisible = lastVisible,
            hasMore = lastVisible != null
        )
    }
    /**
     * Blank ids and ids already cached are skipped. Query failures propagate to the caller's catch
     * block.
     */
    private suspend fun loadTaggedUsersForPosts(posts: List<Posts>) {
        val cachedUsers = _taggedUsersMap.value
        val taggedUserIds = posts
            .flatMap { it.taggedUserIds }
            .distinct()
            .filter { taggedUserId ->
                taggedUserId.isNotBlank() && !cachedUsers.containsKey(taggedUserId)
            }

        if (taggedUserIds.isEmpty()) return

        val loadedUsers = mutableListOf<Users>()
        // whereIn takes a bounded list, so the ids are queried in chunks: 65 ids become chunks of
        // 30, 30 and 5, giving three queries.
        taggedUserIds.chunked(FIRESTORE_WHERE_IN_LIMIT).forEach { idChunk ->
            val snapshot = firestore.collection("Users")
                .whereIn(FieldPath.documentId(), idChunk)
                .get()
                .await()

            snapshot.documents.forEach { doc ->
                val user = doc.toObject(Users::class.java) ?: return@forEach
                // Users are keyed by uid, falling back to the document id when the stored uid is
                // blank, so every loaded user gets a non-blank key.
                loadedUsers.add(user.copy(uid = user.uid.ifBlank { doc.id }))
            }
        }

        if (loadedUsers.isNotEmpty()) {
            _taggedUsersMap.update { current -> current + loadedUsers.associateBy { it.uid } }
        }
    }

    /**
     * One page from fetchNextVisiblePosts: the posts to append, the cursor to continue from, and
     * whether another page may exist.
     */
    private data class VisiblePostPage(
        val posts: List<Posts>,
        val lastVisible: DocumentSnapshot?,
        val hasMore: Boolean
    ) {
        companion object {
            fun empty(hasMore: Boolean) = VisiblePostPage(
                posts = emptyList(),
                lastVisible = null,
                hasMore = hasMore
            )
        }
    }

    /**
     * FILTER_BATCH_SIZE is a Long because Query.limit takes a Long. LOAD_MORE_THRESHOLD counts
     * rows from the list's end.
     */
    private companion object {
        const val PAGE_SIZE = 10
        const val FILTER_BATCH_SIZE = 10L
        const val FIRESTORE_WHERE_IN_LIMIT = 30
        const val LOAD_MORE_THRESHOLD = 3
    }
}
