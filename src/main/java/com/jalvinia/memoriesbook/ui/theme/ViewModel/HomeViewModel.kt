/*
 * Drives the home screen from one MutableStateFlow of HomeState. Refresh, tab switches, paging and
 * post actions each replace that state through copy, and feedItems and blendMode recompute from
 * every emission. refresh reads the user's document, sets the new-user flag, starts stories and
 * cold-start sources in parallel, and then loads the first page. loadFirstPage resets the private
 * cursors and end flags, which loadPage and fetchForYouPage then advance. Blocked ids arrive from
 * a flow collected in init and filter both posts and story groups, while like and save changes
 * show at once and roll back to the earlier post copy if the write fails.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.LocalCache.LocalSnapshotRepository
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.jalvinia.memoriesbook.ui.theme.Model.CloseFriendEntry
import com.jalvinia.memoriesbook.ui.theme.Model.CloseFriendMember
import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.Model.HomeState
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.ColdStartRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.StoryRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.fetchCombinedPosts
import com.jalvinia.memoriesbook.ui.theme.Repository.fetchUsersMapByIdsBlock
import com.jalvinia.memoriesbook.ui.theme.Repository.mergePostsNewestFirst
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Soğuk başlangıç için takip edilen kullanıcı sayısı eşiği.
 */
private const val COLD_START_FOLLOWING_THRESHOLD = 5

/**
 * The home feed: posts the user may see (public, private ones shared with them, their own
 * private ones) merged newest first and blended with the cold-start cards by
 * [composeColdStartFeed]; the stories tray; and the post actions the feed and post detail offer.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One-off messages for the screen, emitted on eventFlow instead of being stored in HomeState.
     */
    sealed class UiEvent {
        data class ShowToast(val message: String) : UiEvent()
        data class ShowSnackbar(val message: String) : UiEvent()
        /**
         * Sent only after the likedBy write succeeds; isLiked carries the new state.
         */
        data class OnLikeUpdate(val postId: String, val isLiked: Boolean) : UiEvent()
    }

    internal val homeRepository = HomeRepository(application)
    internal val storyRepository = StoryRepository()
    private val coldStartRepository = ColdStartRepository()
    private val userBlockRepository = UserBlockRepository()
    /**
     * Keeps a per-tab copy of posts: it is read before the first page arrives, replaced on a
     * reset, appended on later pages, and purged of deleted posts.
     */
    private val localSnapshotRepository = LocalSnapshotRepository(application)
    private val appSettingsDataStore = AppSettingsDataStore(application)
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth

    /**
     * Every write in this class goes through update, so changes made by concurrent coroutines are
     * applied one after another and none is overwritten.
     */
    internal val _uiState = MutableStateFlow(HomeState())
    val uiState: StateFlow<HomeState> = _uiState.asStateFlow()

    /**
     * Filled by BlockedUserIdsCollector from the observer started in init; until its first
     * emission the set is empty.
     */
    internal val _blockedUserIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * With extraBufferCapacity 8, emit doesn't suspend while up to 8 events wait for slow
     * collectors; with no collector an event is dropped, since nothing is replayed.
     */
    private val _eventFlow = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)
    val eventFlow: SharedFlow<UiEvent> = _eventFlow.asSharedFlow()

    /**
     * Replaced by each fetchLikersForPost call.
     */
    private val _postLikers = MutableStateFlow<List<Users>>(emptyList())
    val postLikers: StateFlow<List<Users>> = _postLikers.asStateFlow()

    /** The rows the feed shows, rebuilt from every state. */
    val feedItems: Flow<List<FeedItem>> = FeedItemsFlow(uiState, this)
    /**
     * Emits the currentBlendMode of every HomeState, so collectors get the same mode again
     * whenever unrelated fields change.
     */
    val blendMode: Flow<FeedBlendMode> = HomeBlendModeFlow(uiState, this)

    // One cursor and end flag per post source, as fetchCombinedPosts takes them.
    private var lastPublicDoc: DocumentSnapshot? = null
    /**
     * Stays null until the first page comes back, so the first request starts at the newest posts.
     */
    private var lastPrivateForMeDoc: DocumentSnapshot? = null
    private var lastMyPrivateDoc: DocumentSnapshot? = null
    /**
     * Once true, fetchForYouPage stops moving that source's cursor and flag until loadFirstPage
     * resets them.
     */
    private var publicEnded = false
    private var privateForMeEnded = false
    private var myPrivateEnded = false
    // The people whose posts the other tabs page through, and whether their posts have ended.
    private var authorIds: List<String> = emptyList()
    /**
     * Set after each author-tab page; a page with fewer than PAGE_SIZE results means the authors
     * have nothing more.
     */
    private var authorsEnded = false
    /**
     * Ids whose view was recorded during this ViewModel's life; add returns false for a repeat,
     * which stops a second write.
     */
    private val viewedPostIds = mutableSetOf<String>()

    init {
        // Collects blocked ids for the ViewModel's whole life; catch logs a failure and ends the
        // flow, so the set then keeps its last value.
        viewModelScope.launch {
            userBlockRepository.observeBlockedUserIds()
                .catch { Log.e(TAG, "Engellenen kullanıcılar okunamadı", it) }
                .collect(BlockedUserIdsCollector(this@HomeViewModel))
        }
        // Runs on creation, so the feed starts loading without the screen asking.
        refresh()
    }

    /** Loads the first page, the cold-start cards and the stories again. */
    fun refresh() {
        val uid = auth.currentUser?.uid
        // With no signed-in user nothing loads, and both loading flags are cleared.
        if (uid == null) {
            _uiState.update { it.copy(isInitialLoading = false, storiesLoading = false) }
            return
        }
        viewModelScope.launch {
            // isRefreshing is set only once the first load has finished, so the initial load and a
            // later refresh show different indicators.
            _uiState.update { it.copy(isRefreshing = !it.isInitialLoading, error = null) }
            val me = loadUser(uid)
            // A missing user document counts as following nobody. Following 3 people gives
            // newUserMode true against the threshold of 5; 5 or more gives false.
            val following = me?.following.orEmpty()
            _uiState.update {
                it.copy(
                    newUserMode = following.size < COLD_START_FOLLOWING_THRESHOLD,
                    coldStart = it.coldStart.copy(followingCount = following.size, isLoading = true)
                )
            }
            // Stories and cold-start cards load as child coroutines alongside the first page,
            // which runs in this coroutine.
            launch { loadStories(uid, following) }
            launch { loadColdStart() }
            loadFirstPage(uid, me)
        }
    }

    /** The user's own document, or null when it can't be read. */
    private suspend fun loadUser(uid: String): Users? =
        runCatching { homeRepository.usersCol.document(uid).get().await().toObject(Users::class.java) }.getOrNull()

    /** Switches the feed to another tab and loads its first page. */
    fun selectFeedType(feedType: FeedType) {
        val uid = auth.currentUser?.uid ?: return
        // Choosing the tab that is already selected does nothing; a new tab clears its posts and
        // flags at once and sets isInitialLoading, so loadFirstPage shows that tab's cache.
        if (feedType == _uiState.value.selectedFeedType) return
        _uiState.update {
            it.copy(selectedFeedType = feedType, posts = emptyList(), isInitialLoading = true, isLoadingMore = false, postsEnded = false, error = null)
        }
        // The user document is read again, so the author lists use the current following.
        viewModelScope.launch { loadFirstPage(uid, loadUser(uid)) }
    }

    /** The selected tab's first page; until it comes, the posts cached for that tab show. */
    private suspend fun loadFirstPage(uid: String, me: Users?) {
        val feedType = _uiState.value.selectedFeedType
        if (_uiState.value.isInitialLoading) {
            val cached = runCatching { localSnapshotRepository.observeFeed(feedType).first() }.getOrDefault(emptyList())
            // The cache is applied only if the same tab is still selected and still loading, so a
            // quick tab switch can't show another tab's cached posts.
            _uiState.update { if (it.isInitialLoading && it.selectedFeedType == feedType) it.copy(posts = cached) else it }
        }
        // Clearing every cursor and end flag makes paging start again from the newest posts.
        lastPublicDoc = null; lastPrivateForMeDoc = null; lastMyPrivateDoc = null
        publicEnded = false; privateForMeEnded = false; myPrivateEnded = false
        authorIds = when (feedType) {
            FeedType.FOR_YOU -> emptyList()
            // Friends are followed users who follow back: following [a, b, c] with followers [b,
            // c, d] gives [b, c].
            FeedType.FRIENDS -> me?.following.orEmpty().filter { it in me?.followers.orEmpty() }
            FeedType.FOLLOWING -> me?.following.orEmpty()
            FeedType.CLOSE_FRIENDS -> {
                // Close friends are reloaded first, so the author list comes from the saved
                // entries; an entry whose profile can't be read is not an author.
                refreshCloseFriends(uid)
                _uiState.value.closeFriends.map { it.user.uid }
            }
        }
        loadPage(uid, me, reset = true)
    }

    fun loadMorePosts() {
        val state = _uiState.value
        val uid = auth.currentUser?.uid ?: return
        // While a page is loading, after the tab has ended, or during the first load, a second
        // request is ignored.
        if (state.isLoadingMore || state.postsEnded || state.isInitialLoading) return
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch { loadPage(uid, loadUser(uid), reset = false) }
    }

    private suspend fun loadPage(uid: String, me: Users?, reset: Boolean) {
        val feedType = _uiState.value.selectedFeedType
        try {
            // For you pages through three sources, each with its own cursor; the other tabs page
            // with a single cursor, the snapshot of the last post shown.
            val fetched = if (feedType == FeedType.FOR_YOU) fetchForYouPage(uid) else {
                val cursor = if (reset) null else _uiState.value.lastVisibleDoc
                // For example, 7 results out of 10 mark the authors ended; an exactly full last
                // page needs one more empty fetch before it ends.
                homeRepository.fetchPostsByAuthorIds(authorIds, PAGE_SIZE, cursor).also { authorsEnded = it.size < PAGE_SIZE }
            }
            // Hidden posts, hidden authors and blocked authors are removed after fetching, so a
            // page can show fewer than PAGE_SIZE posts while postsEnded stays false.
            val hidden = me?.hiddenPostIds.orEmpty().toSet()
            val hiddenAuthors = me?.hiddenAuthorIds.orEmpty().toSet()
            val page = fetched
                .filter { it.documentId !in hidden && it.authorId !in hiddenAuthors && it.authorId !in _blockedUserIds.value }
            // Authors and tagged people are read once each, so cards show their current names.
            val known = _uiState.value.relatedUsersMap
            val people = runCatching {
                // Ids already in relatedUsersMap are not read again; a failed lookup gives an
                // empty map and the page still shows.
                homeRepository.fetchUsersMapByIdsBlock(page.flatMap { listOf(it.authorId) + it.taggedUserIds }.filter { it !in known })
            }.getOrDefault(emptyMap())
            _uiState.update { state ->
                // A page of the tab that was left is dropped.
                if (state.selectedFeedType != feedType) return@update state
                // Later pages are appended and deduplicated by documentId, keeping the first copy,
                // so a post that two pages return appears only once.
                val posts = if (reset) page else (state.posts + page).distinctBy { it.documentId }
                // For you ends only when all three sources have ended, while the other tabs end on
                // authorsEnded; lastVisibleDoc becomes the cursor for the next author-tab page.
                state.copy(
                    relatedUsersMap = state.relatedUsersMap + people,
                    isInitialLoading = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                    posts = posts,
                    postsEnded = if (feedType == FeedType.FOR_YOU) publicEnded && privateForMeEnded && myPrivateEnded else authorsEnded,
                    lastVisibleDoc = posts.lastOrNull()?.documentSnapshot
                )
            }
            // A reset replaces the tab's cached posts and a later page is appended, always using
            // the filtered page.
            if (reset) localSnapshotRepository.replaceFeed(feedType, page) else localSnapshotRepository.appendFeed(feedType, page)
        } catch (e: Exception) {
            Log.e(TAG, "Akış yüklenemedi", e)
            // A failure clears the loading flags and sets the error only for the tab that asked;
            // posts already shown stay.
            _uiState.update {
                if (it.selectedFeedType != feedType) it
                else it.copy(isInitialLoading = false, isRefreshing = false, isLoadingMore = false, error = "Gönderiler yüklenemedi.")
            }
        }
    }

    /** The next page of public posts, private posts shared with this user and their own private posts. */
    private suspend fun fetchForYouPage(uid: String): List<Posts> {
        // The end flags and cursors are passed as they stand, and the result splits into the
        // public, shared-private and own-private pages.
        val (public, privateForMe, myPrivate) = homeRepository.fetchCombinedPosts(
            publicEnded, lastPublicDoc, privateForMeEnded, uid, lastPrivateForMeDoc, myPrivateEnded, lastMyPrivateDoc
        )
        // A source that returned fewer than a page has nothing more to give.
        if (!publicEnded) { publicEnded = public.posts.size < PAGE_SIZE; lastPublicDoc = public.lastVisible ?: lastPublicDoc }
        // A null lastVisible keeps the old cursor, so an empty page doesn't send the next request
        // back to the start.
        if (!privateForMeEnded) { privateForMeEnded = privateForMe.posts.size < PAGE_SIZE; lastPrivateForMeDoc = privateForMe.lastVisible ?: lastPrivateForMeDoc }
        if (!myPrivateEnded) { myPrivateEnded = myPrivate.posts.size < PAGE_SIZE; lastMyPrivateDoc = myPrivate.lastVisible ?: lastMyPrivateDoc }
        // Up to three pages of PAGE_SIZE are merged newest first, so one For you page can hold 30
        // posts.
        return mergePostsNewestFirst(listOf(public.posts, privateForMe.posts, myPrivate.posts), pageSize = PAGE_SIZE * 3)
    }

    /**
     * Clears the cold-start isLoading that refresh set, and stores the sources together with the
     * curated cursor and end flag.
     */
    private suspend fun loadColdStart() {
        val result = coldStartRepository.loadSources()
        _uiState.update {
            it.copy(
                coldStart = it.coldStart.copy(
                    isLoading = false,
                    sources = result.sources,
                    curatedCursor = result.curatedCursor,
                    curatedEnded = result.curatedEnded
                )
            )
        }
    }

    private suspend fun loadStories(uid: String, following: List<String>) {
        try {
            val seen = appSettingsDataStore.seenStoryIdsFlow.first()
            // The user's own id is added and duplicates are removed, so the user's stories show
            // once even if they appear in following.
            val (groups, systemGroup) = fetchStoriesPair(viewModelScope, (following + uid).distinct(), seen)
            // Blocked users' groups are removed; a group counts as unseen when any of its stories
            // is missing from the seen ids kept in settings.
            val marked = groups
                .filter { it.user.uid !in _blockedUserIds.value }
                .map { it.copy(hasUnseenStories = it.stories.any { story -> story.storyId !in seen }) }
            // The system group, if there is one, goes before the followed users' groups.
            _uiState.update { it.copy(storyGroups = listOfNotNull(systemGroup) + marked, storiesLoading = false) }
        } catch (e: Exception) {
            // On failure only the loading flag clears, and the earlier groups stay.
            Log.e(TAG, "Hikayeler yüklenemedi", e)
            _uiState.update { it.copy(storiesLoading = false) }
        }
    }

    /** The blend for this state: by how many the user follows and how many organic posts there are. */
    fun currentBlendMode(state: HomeState): FeedBlendMode =
        resolveBlendMode(state.coldStart.followingCount, state.posts.size)

    fun toFeedItems(state: HomeState): List<FeedItem> {
        // The cold-start cards belong to the "for you" feed; the other tabs show their people's posts.
        if (state.selectedFeedType != FeedType.FOR_YOU) return state.posts.map { FeedItem.Organic(it) }
        val sources = state.coldStart.sources
        // Dismissed ice breakers are filtered from a copy, so the loaded sources stay whole and
        // toFeedItems is the only place that applies the dismissals.
        val visibleSources = sources.copy(iceBreakers = sources.iceBreakers.filter { it.id !in state.coldStart.dismissedIceBreakerIds })
        return composeColdStartFeed(visibleSources, state.posts, currentBlendMode(state))
    }

    fun dismissIceBreaker(iceBreakerId: String) {
        // The dismissal lives only in this ViewModel's state, and the next emission of feedItems
        // leaves the card out.
        _uiState.update { it.copy(coldStart = it.coldStart.copy(dismissedIceBreakerIds = it.coldStart.dismissedIceBreakerIds + iceBreakerId)) }
    }

    /** Likes or takes back the like; the list changes at once and is restored if the write fails. */
    fun onPostLikeClicked(post: Posts) {
        val uid = auth.currentUser?.uid ?: return
        // The copy in state decides the toggle, because the passed post may be out of date; this
        // copy is also what a failed write restores.
        val current = _uiState.value.posts.find { it.documentId == post.documentId } ?: post
        val isLiked = uid in current.likedBy
        // The list changes before the write; arrayRemove and arrayUnion touch only this uid, so
        // other users' likes written meanwhile are kept.
        updatePost(post.documentId) { it.copy(likedBy = if (isLiked) it.likedBy - uid else it.likedBy + uid) }
        viewModelScope.launch {
            try {
                val change = if (isLiked) FieldValue.arrayRemove(uid) else FieldValue.arrayUnion(uid)
                firestore.collection("posts").document(post.documentId).update("likedBy", change).await()
                _eventFlow.emit(UiEvent.OnLikeUpdate(post.documentId, !isLiked))
            } catch (e: Exception) {
                // The rollback puts back the whole post copy read before the click.
                updatePost(post.documentId) { current }
                _eventFlow.emit(UiEvent.ShowToast("Beğeni kaydedilemedi."))
            }
        }
    }

    /**
     * Works like onPostLikeClicked, but on savedBy, and shows a toast for both success and
     * failure.
     */
    fun onPostSaveClicked(post: Posts) {
        val uid = auth.currentUser?.uid ?: return
        val current = _uiState.value.posts.find { it.documentId == post.documentId } ?: post
        val isSaved = uid in current.savedBy
        updatePost(post.documentId) { it.copy(savedBy = if (isSaved) it.savedBy - uid else it.savedBy + uid) }
        viewModelScope.launch {
            try {
                val change = if (isSaved) FieldValue.arrayRemove(uid) else FieldValue.arrayUnion(uid)
                firestore.collection("posts").document(post.documentId).update("savedBy", change).await()
                _eventFlow.emit(UiEvent.ShowToast(if (isSaved) "Kaydedilenlerden çıkarıldı." else "Kaydedildi."))
            } catch (e: Exception) {
                updatePost(post.documentId) { current }
                _eventFlow.emit(UiEvent.ShowToast("Kaydetme başarısız."))
            }
        }
    }

    /** Loads the users who liked the post into [postLikers]. */
    fun fetchLikersForPost(post: Posts) {
        // Cleared first so the previous post's likers don't show while these load.
        _postLikers.value = emptyList()
        viewModelScope.launch {
            val users = runCatching { homeRepository.fetchUsersMapByIdsBlock(post.likedBy) }.getOrDefault(emptyMap())
            // Keeps the order of likedBy and skips ids with no readable profile: likedBy [a, b, c]
            // with profiles for a and c gives [a, c].
            _postLikers.value = post.likedBy.mapNotNull { users[it] }
        }
    }

    /**
     * Same as fetchLikersForPost.
     */
    fun fetchLikers(post: Posts) = fetchLikersForPost(post)

    /** Records one view per post and session; the user's own posts are not counted. */
    fun markPostAsViewed(post: Posts) {
        val uid = auth.currentUser?.uid ?: return
        // Own posts, posts whose viewedBy already has this uid, and posts already recorded here
        // are skipped; the id is added before the write, so a failed write is not retried.
        if (post.authorId == uid || uid in post.viewedBy || !viewedPostIds.add(post.documentId)) return
        viewModelScope.launch {
            // A failed write is ignored.
            runCatching { firestore.collection("posts").document(post.documentId).update("viewedBy", FieldValue.arrayUnion(uid)).await() }
        }
    }

    fun updatePostComment(postId: String, newComment: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            // State changes only after the write succeeds, and onResult then receives the outcome.
            val ok = runCatching { firestore.collection("posts").document(postId).update("comment", newComment).await() }.isSuccess
            if (ok) updatePost(postId) { it.copy(comment = newComment) }
            onResult(ok)
        }
    }

    fun updatePostVisibility(postId: String, visibility: String, visibleTo: List<String>, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            val ok = runCatching {
                // Both fields go in one update, so visibility and visibleTo change together.
                firestore.collection("posts").document(postId).update(mapOf("visibility" to visibility, "visibleTo" to visibleTo)).await()
            }.isSuccess
            if (ok) updatePost(postId) { it.copy(visibility = visibility, visibleTo = visibleTo) }
            onResult(ok)
        }
    }

    /**
     * Only after Firestore confirms the delete is the post removed from state and from every
     * cached feed; the passed context shows the toast.
     */
    fun deletePost(postId: String, context: Context) {
        viewModelScope.launch {
            try {
                firestore.collection("posts").document(postId).delete().await()
                _uiState.update { state -> state.copy(posts = state.posts.filter { it.documentId != postId }) }
                localSnapshotRepository.deletePostAcrossFeeds(postId)
                context.showToast("Gönderi silindi.")
            } catch (e: Exception) {
                context.showToast("Gönderi silinemedi.")
            }
        }
    }

    fun sharePostToChats(post: Posts, friendIds: Set<String>, message: String) {
        // An empty selection returns without any write or toast.
        if (friendIds.isEmpty()) return
        viewModelScope.launch {
            homeRepository.sharePostToChats(post, friendIds, message)
                .onSuccess { result ->
                    val text = if (result.blockedRecipients.isEmpty()) "${result.deliveredCount} sohbete gönderildi."
                    else "${result.deliveredCount} sohbete gönderildi, ${result.blockedRecipients.size} kişiye gönderilemedi."
                    _eventFlow.emit(UiEvent.ShowToast(text))
                }
                .onFailure { _eventFlow.emit(UiEvent.ShowToast("Gönderi paylaşılamadı.")) }
        }
    }

    fun setTypingStatus(status: ChatActivityStatus, chatRoomId: String) {
        // A failure is ignored.
        viewModelScope.launch { runCatching { homeRepository.setTypingStatus(chatRoomId, status) } }
    }

    fun adjustPostCommentCount(postId: String, delta: Long) {
        // A zero delta is skipped; otherwise the count is clamped at 0, so a count of 1 with a
        // delta of -3 gives 0.
        if (delta == 0L) return
        updatePost(postId) { it.copy(commentCount = (it.commentCount + delta).coerceAtLeast(0L)) }
    }

    fun applyCommentCountEvent(event: CommentCountUiEvent) = adjustPostCommentCount(event.postId, event.delta)

    /** The user's close friends, kept as "closeFriends" entries on the user's document, with their profiles. */
    fun loadCloseFriends() {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch { refreshCloseFriends(uid) }
    }

    /**
     * Entries are read raw from the user's document: items that aren't maps are dropped, missing
     * fields become empty strings, and a failed read gives an empty list that clears closeFriends.
     */
    private suspend fun refreshCloseFriends(uid: String) {
        _uiState.update { it.copy(closeFriendsLoading = true) }
        val entries = runCatching {
            (homeRepository.usersCol.document(uid).get().await().get("closeFriends") as? List<*>).orEmpty().mapNotNull { raw ->
                (raw as? Map<*, *>)?.let { CloseFriendEntry(it["userId"] as? String ?: "", it["nickname"] as? String ?: "", it["role"] as? String ?: "") }
            }
        }.getOrDefault(emptyList())
        val users = runCatching { homeRepository.fetchUsersMapByIdsBlock(entries.map { it.userId }) }.getOrDefault(emptyMap())
        // Entries whose profile doesn't come back are dropped, so closeFriends can be shorter than
        // the saved list.
        val members = entries.mapNotNull { entry -> users[entry.userId]?.let { CloseFriendMember(it, entry.nickname, entry.role) } }
        _uiState.update { it.copy(closeFriends = members, closeFriendsLoading = false) }
    }

    /** The people the user follows or is friends with, from whom close friends are chosen. */
    suspend fun closeFriendCandidates(): List<Users> {
        val uid = auth.currentUser?.uid ?: return emptyList()
        // Unlike loadUser, a failed read here is thrown to the caller.
        val me = homeRepository.usersCol.document(uid).get().await().toObject(Users::class.java) ?: return emptyList()
        return homeRepository.fetchUsersMapByIdsBlock(me.following + me.friends).values.sortedBy { it.username }
    }

    fun saveCloseFriends(entries: List<CloseFriendEntry>, onSaved: () -> Unit) {
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            // Nicknames and roles are trimmed, and the list replaces the whole closeFriends field,
            // so anyone left out is removed.
            val stored = entries.map { mapOf("userId" to it.userId, "nickname" to it.nickname.trim(), "role" to it.role.trim()) }
            runCatching { homeRepository.usersCol.document(uid).update("closeFriends", stored).await() }
                .onSuccess {
                    // loadCloseFriends starts a new coroutine, so onSaved runs before the reload
                    // has finished.
                    loadCloseFriends()
                    onSaved()
                }
                .onFailure { getApplication<Application>().showToast("Yakın çevre kaydedilemedi.") }
        }
    }

    /**
     * Applies transform to every post with this id; when the id isn't in posts, the list keeps the
     * same content.
     */
    private fun updatePost(postId: String, transform: (Posts) -> Posts) {
        _uiState.update { state -> state.copy(posts = state.posts.map { if (it.documentId == postId) transform(it) else it }) }
    }

    private companion object {
        const val TAG = "HomeViewModel"
        /**
         * PAGE_SIZE is both the request size and the end test, since a page shorter than it ends
         * its source.
         */
        const val PAGE_SIZE = 10
    }
}
