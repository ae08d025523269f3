/*
 * Loads one profile for the signed-in viewer: the user document, the friendship status between
 * viewer and profile, and up to three post grids. Each grid pages through Firestore 12 posts at a
 * time, newest first, with its own DocumentSnapshot cursor and its own loading and ended flags in
 * ProfileState. loadProfile resets all three grids and fetches their first pages, and the private
 * and saved grids load only for the owner. onFriendshipAction picks a ConnectionsRepository call
 * from the current status, then re-reads the user to recompute it.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.auth.userProfileChangeRequest
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.storage
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Model.canBeViewedBy
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * A user's profile ("me" is the signed-in user): the user document and the public, private and
 * saved grids, each paged by its own cursor. Private and saved posts are the owner's alone.
 */
class ProfileViewModel(userId: String) : ViewModel() {
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth
    /**
     * Empty when nobody is signed in. profileUserId is then blank for "me", and loading stops at
     * once.
     */
    private val viewerId = auth.currentUser?.uid.orEmpty()
    /**
     * "me" stands for the viewer, so the same ViewModel serves the own profile and other people's.
     */
    val profileUserId: String = if (userId == "me") viewerId else userId
    /**
     * A getter, but both ids are fixed at construction, so its value never changes.
     */
    val isOwnProfile: Boolean get() = profileUserId == viewerId

    private val _uiState = MutableStateFlow(ProfileState())
    val uiState: StateFlow<ProfileState> = _uiState.asStateFlow()

    private val connectionsRepository = ConnectionsRepository()
    /**
     * The own profile stays SELF. Any other profile starts as NOT_FOLLOWING until loadProfile
     * reads the real status.
     */
    private val _friendshipStatus = MutableStateFlow(if (isOwnProfile) FriendshipStatus.SELF else FriendshipStatus.NOT_FOLLOWING)
    val friendshipStatus: StateFlow<FriendshipStatus> = _friendshipStatus.asStateFlow()

    /**
     * The last document of the previous page for each grid. Null means start from the newest post.
     */
    private var publicCursor: DocumentSnapshot? = null
    private var privateCursor: DocumentSnapshot? = null
    private var savedCursor: DocumentSnapshot? = null

    init {
        loadProfile()
    }

    fun loadProfile() {
        if (profileUserId.isBlank()) {
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        viewModelScope.launch {
            // A failed read leaves profileUser null, but loading still ends and the posts are
            // still fetched.
            val doc = runCatching { firestore.collection("Users").document(profileUserId).get().await() }.getOrNull()
            // A document without a uid field takes the document id instead.
            val user = doc?.toObject(Users::class.java)?.let { it.copy(uid = it.uid.ifBlank { doc.id }) }
            _uiState.update { it.copy(isLoading = false, profileUser = user) }
            if (!isOwnProfile) _friendshipStatus.value = readFriendshipStatus(user)
            // Cursors and lists are reset before the first pages, so a reload starts from the top.
            // For other people's profiles, private and saved start as ended, which makes their
            // loaders return at once.
            publicCursor = null; privateCursor = null; savedCursor = null
            _uiState.update { it.copy(publicPosts = emptyList(), privatePosts = emptyList(), savedPosts = emptyList(), publicPostsEnded = false, privatePostsEnded = !isOwnProfile, savedPostsEnded = !isOwnProfile) }
            // Each loader checks only its own flags, so the three pages load side by side.
            loadMorePublicPosts()
            loadMorePrivatePosts()
            loadMoreSavedPosts()
        }
    }

    fun loadMorePublicPosts() {
        val state = _uiState.value
        // Calls are ignored while a page is in flight or after the grid has ended, so repeated
        // scroll triggers do not fetch the same page twice.
        if (state.isLoadingMorePublicPosts || state.publicPostsEnded || profileUserId.isBlank()) return
        _uiState.update { it.copy(isLoadingMorePublicPosts = true) }
        viewModelScope.launch {
            val page = loadPage(postsOf().whereEqualTo("visibility", "public"), publicCursor)
            // An empty page returns no last document, so the old cursor is kept.
            publicCursor = page.second ?: publicCursor
            // A short page ends the grid: 12 posts leave it open, while 7 close it. A full final
            // page costs one more call that returns nothing. distinctBy drops a post that came
            // back twice.
            _uiState.update { it.copy(publicPosts = (it.publicPosts + page.first).distinctBy { p -> p.documentId }, isLoadingMorePublicPosts = false, publicPostsEnded = page.first.size < PAGE_SIZE) }
        }
    }

    fun loadMorePrivatePosts() {
        val state = _uiState.value
        // Returns early for other people's profiles, whatever privatePostsEnded says.
        if (!isOwnProfile || state.isLoadingMorePrivatePosts || state.privatePostsEnded) return
        _uiState.update { it.copy(isLoadingMorePrivatePosts = true) }
        viewModelScope.launch {
            val page = loadPage(postsOf().whereEqualTo("visibility", "private"), privateCursor)
            privateCursor = page.second ?: privateCursor
            _uiState.update { it.copy(privatePosts = (it.privatePosts + page.first).distinctBy { p -> p.documentId }, isLoadingMorePrivatePosts = false, privatePostsEnded = page.first.size < PAGE_SIZE) }
        }
    }

    /** Saved posts that are still visible to the owner. */
    fun loadMoreSavedPosts() {
        val state = _uiState.value
        if (!isOwnProfile || state.isLoadingMoreSavedPosts || state.savedPostsEnded) return
        _uiState.update { it.copy(isLoadingMoreSavedPosts = true) }
        viewModelScope.launch {
            // Every post whose savedBy array holds the viewer, whoever wrote it, newest first.
            val page = loadPage(firestore.collection("posts").whereArrayContains("savedBy", viewerId), savedCursor)
            savedCursor = page.second ?: savedCursor
            // Filtering happens after paging, while the ended flag uses the unfiltered size.
            // Example: 12 fetched with 3 hidden shows 9 posts and keeps the grid open.
            val visible = page.first.filter { it.canBeViewedBy(viewerId) }
            _uiState.update { it.copy(savedPosts = (it.savedPosts + visible).distinctBy { p -> p.documentId }, isLoadingMoreSavedPosts = false, savedPostsEnded = page.first.size < PAGE_SIZE) }
        }
    }

    /**
     * Following shows as friends; a request either way is pending; otherwise not following. A
     * private account is asked by request, a public one followed at once.
     */
    private suspend fun readFriendshipStatus(user: Users?): FriendshipStatus {
        // The viewer being among the profile's followers counts as FRIENDS, whether or not the
        // profile follows back.
        if (user != null && viewerId in user.followers) return FriendshipStatus.FRIENDS
        val requests = runCatching {
            // Reads every pending request and matches sender and receiver here. A failed read
            // counts as no requests, giving NOT_FOLLOWING.
            firestore.collection("friend_requests").whereEqualTo("status", "pending").get().await().documents
        }.getOrDefault(emptyList())
        return when {
            // An outgoing pending request is reported as FOLLOWING, which onFriendshipAction
            // treats as a request to take back.
            requests.any { it.getString("senderId") == viewerId && it.getString("receiverId") == profileUserId } -> FriendshipStatus.FOLLOWING
            requests.any { it.getString("senderId") == profileUserId && it.getString("receiverId") == viewerId } -> FriendshipStatus.REQUEST_RECEIVED
            else -> FriendshipStatus.NOT_FOLLOWING
        }
    }

    /** The profile's main button: follow or ask, unfollow, take back the request, or accept theirs. */
    fun onFriendshipAction() {
        val user = _uiState.value.profileUser ?: return
        viewModelScope.launch {
            // Any failure of the action is swallowed. The refresh below runs either way, so the
            // button reflects whatever the stored data now says.
            runCatching {
                when (_friendshipStatus.value) {
                    FriendshipStatus.NOT_FOLLOWING ->
                        if (user.accountPrivate) connectionsRepository.sendFollowRequest(viewerId, profileUserId)
                        else connectionsRepository.followUserDirectly(viewerId, profileUserId)
                    FriendshipStatus.FRIENDS -> connectionsRepository.unfollowUser(viewerId, profileUserId)
                    FriendshipStatus.FOLLOWING -> connectionsRepository.cancelFollowRequest(viewerId, profileUserId)
                    // Finds this person's request among the viewer's pending ones and accepts it.
                    // If none is found, nothing is done.
                    FriendshipStatus.REQUEST_RECEIVED -> connectionsRepository.getPendingFollowRequests(viewerId)
                        .firstOrNull { it.senderProfile.uid == profileUserId }
                        ?.let { connectionsRepository.acceptFriendRequest(it.requestId) }
                    FriendshipStatus.SELF -> Unit
                }
            }
            val doc = runCatching { firestore.collection("Users").document(profileUserId).get().await() }.getOrNull()
            val refreshed = doc?.toObject(Users::class.java)?.let { it.copy(uid = it.uid.ifBlank { doc.id }) }
            // A failed re-read keeps the user already shown.
            _uiState.update { it.copy(profileUser = refreshed ?: it.profileUser) }
            _friendshipStatus.value = readFriendshipStatus(refreshed)
        }
    }

    private fun postsOf(): Query = firestore.collection("posts").whereEqualTo("authorId", profileUserId)

    /**
     * Any failure becomes an empty page with no cursor, which the callers treat as the end of that
     * grid.
     */
    private suspend fun loadPage(query: Query, cursor: DocumentSnapshot?): Pair<List<Posts>, DocumentSnapshot?> = runCatching {
        // Ordered by date, newest first, and capped at PAGE_SIZE. A cursor makes the query
        // continue strictly after the last document seen.
        val limited = query.orderBy("date", Query.Direction.DESCENDING).limit(PAGE_SIZE.toLong())
        val docs = (if (cursor != null) limited.startAfter(cursor) else limited).get().await().documents
        // Each post keeps its document id and snapshot. Documents that cannot be mapped are
        // skipped, but the cursor is still the last raw document.
        docs.mapNotNull { it.toObject(Posts::class.java)?.copy(documentId = it.id, documentSnapshot = it) } to docs.lastOrNull()
    }.getOrDefault(emptyList<Posts>() to null)

    /** Saves a new username and, when one was picked, a new photo, to the user document and the sign-in profile. */
    fun updateUserProfile(context: Context, username: String, selectedPhoto: Uri?) {
        val user = auth.currentUser ?: return
        // A blank name is rejected before any network call.
        if (username.isBlank()) {
            _uiState.update { it.copy(updateProfileState = UpdateProfileUiState.Error("Kullanıcı adı boş olamaz.")) }
            return
        }
        _uiState.update { it.copy(updateProfileState = UpdateProfileUiState.Loading) }
        viewModelScope.launch {
            try {
                // The name counts as taken only when some other document holds it, since the
                // user's own document may already have it. The match is exact and case-sensitive.
                val taken = firestore.collection("Users").whereEqualTo("username", username).get().await()
                    .documents.any { it.id != user.uid }
                if (taken) {
                    _uiState.update { it.copy(updateProfileState = UpdateProfileUiState.Error("Bu kullanıcı adı kullanılıyor.")) }
                    return@launch
                }
                // With no photo chosen nothing is uploaded, and the stored photoUrl is left as it
                // is.
                val photoUrl = selectedPhoto?.let { uri ->
                    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                        ?: throw IllegalStateException("Fotoğraf okunamadı.")
                    // One fixed path per user, so a new photo replaces the old file.
                    val ref = Firebase.storage.reference.child("profile_images/${user.uid}.jpg")
                    ref.putBytes(bytes).await()
                    ref.downloadUrl.await().toString()
                }
                val changes = buildMap<String, Any> {
                    put("username", username)
                    photoUrl?.let { put("photoUrl", it) }
                }
                // Only username and, when one was uploaded, photoUrl are sent. Firestore's update
                // fails when the document does not exist, and that failure surfaces as an Error.
                firestore.collection("Users").document(user.uid).update(changes).await()
                // The Auth display name and photo are set to the same values as the Firestore
                // document.
                user.updateProfile(userProfileChangeRequest {
                    displayName = username
                    photoUrl?.let { photoUri = Uri.parse(it) }
                }).await()
                // The shown user is patched locally instead of being re-read. A null profileUser
                // stays null.
                _uiState.update { state ->
                    state.copy(
                        profileUser = state.profileUser?.copy(username = username, photoUrl = photoUrl ?: state.profileUser.photoUrl),
                        updateProfileState = UpdateProfileUiState.Success
                    )
                }
            } catch (e: Exception) {
                // Any failure, including an unreadable photo, becomes an Error with the
                // exception's message when it has one. Steps that already finished stay done, so
                // the photo may already be uploaded.
                _uiState.update { it.copy(updateProfileState = UpdateProfileUiState.Error(e.message ?: "Profil güncellenemedi.")) }
            }
        }
    }

    /**
     * Returns the edit-profile state to Idle after the UI has shown a result.
     */
    fun resetUpdateState() {
        _uiState.update { it.copy(updateProfileState = UpdateProfileUiState.Idle) }
    }

    private companion object {
        /**
         * Also the end test: a page shorter than this marks its grid as ended.
         */
        const val PAGE_SIZE = 12
    }
}
