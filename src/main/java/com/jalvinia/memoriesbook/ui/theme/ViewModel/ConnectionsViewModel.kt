/*
 * Drives the connections screen for the signed-in user: pending follow requests, a prefix search
 * over usernames, and suggested people, each held in its own StateFlow for the UI to collect. The
 * search and the suggestions both read the user's own following list first, so every row knows
 * whether it is already followed. After a follow or unfollow, setFollowed keeps both lists in
 * step. Accepting or declining goes through respond, which drops the row before the repository
 * call and reports the outcome as a message on events. Network failures become an empty list or an
 * error message instead of being thrown.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The signed-in user's pending follow requests, people found by name and suggested people.
 * Accepting or declining removes the row at once and puts it back if the write fails.
 */
class ConnectionsViewModel : ViewModel() {
    private val repository = ConnectionsRepository()
    /**
     * Read once at construction. When nobody is signed in it is null, and the loaders and follow
     * actions below return early.
     */
    private val currentUserId = Firebase.auth.currentUser?.uid
    private val usersCol = Firebase.firestore.collection("Users")
    /**
     * The pending debounced search. Each new keystroke cancels it, so only the last text is
     * queried.
     */
    private var searchJob: Job? = null

    val query = MutableStateFlow("")
    private val _searchResults = MutableStateFlow<List<UserWithFollowStatus>>(emptyList())
    val searchResults: StateFlow<List<UserWithFollowStatus>> = _searchResults.asStateFlow()
    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()
    private val _suggestions = MutableStateFlow<List<UserWithFollowStatus>>(emptyList())
    val suggestions: StateFlow<List<UserWithFollowStatus>> = _suggestions.asStateFlow()
    private val _isLoadingSuggestions = MutableStateFlow(true)
    val isLoadingSuggestions: StateFlow<Boolean> = _isLoadingSuggestions.asStateFlow()

    private val _pendingRequests = MutableStateFlow<List<PendingRequest>>(emptyList())
    val pendingRequests: StateFlow<List<PendingRequest>> = _pendingRequests.asStateFlow()

    /**
     * Messages for the UI. There is no replay, so a message emitted while nothing is collecting is
     * lost. Up to four messages can wait for a slow collector before emit suspends.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        loadPendingRequests()
        loadSuggestions()
    }

    /**
     * The ids the signed-in user follows, taken from their Users document. A missing user,
     * document or field gives an empty list. Callers wrap this in runCatching, so a failed read
     * also counts as following nobody.
     */
    private suspend fun myFollowing(): List<String> =
        currentUserId?.let { usersCol.document(it).get().await().toObject(Users::class.java)?.following }.orEmpty()

    private fun loadSuggestions() {
        val uid = currentUserId ?: return
        viewModelScope.launch {
            val following = runCatching { myFollowing() }.getOrDefault(emptyList())
            // Every suggestion starts marked as not followed. The following list is passed to the
            // repository rather than used to mark rows here.
            _suggestions.value = runCatching { repository.getSuggestedUsers(uid, following) }.getOrDefault(emptyList())
                .map { UserWithFollowStatus(it, false) }
            // Cleared only after the suggestions are set, so the UI never shows a finished empty
            // list before the result arrives.
            _isLoadingSuggestions.value = false
        }
    }

    /** Finds people whose username starts with the text, after a short pause in typing. */
    fun onQueryChange(text: String) {
        // The raw text is kept for the text field, while the search below uses the trimmed term.
        query.value = text
        searchJob?.cancel()
        val term = text.trim()
        // Blank input clears the results at once and starts no job, so a cancelled search cannot
        // leave the spinner on.
        if (term.isEmpty()) {
            _searchResults.value = emptyList()
            _isSearching.value = false
            return
        }
        _isSearching.value = true
        searchJob = viewModelScope.launch {
            // Debounce: a keystroke within 300 ms cancels this job during the delay, before any
            // read is made.
            delay(300)
            val following = runCatching { myFollowing() }.getOrDefault(emptyList())
            _searchResults.value = runCatching {
                // The range from the term up to the term followed by a very high character matches
                // usernames that begin with the term, and the match is case-sensitive: "al" finds
                // "alice" but not "Alice". At most 20 documents come back, and the user's own row
                // is removed after that limit.
                usersCol.whereGreaterThanOrEqualTo("username", term).whereLessThan("username", term + "\uf8ff")
                    .limit(20).get().await().toObjects(Users::class.java)
            }.getOrDefault(emptyList()).filter { it.uid != currentUserId }.map { UserWithFollowStatus(it, it.uid in following) }
            _isSearching.value = false
        }
    }

    /** Follows at once, or asks to when the account is private. */
    fun followUser(target: UserWithFollowStatus) {
        val uid = currentUserId ?: return
        viewModelScope.launch {
            try {
                // A private account gets a request and the row stays unfollowed. Only a direct
                // follow flips the row in both lists.
                if (target.user.accountPrivate) {
                    repository.sendFollowRequest(uid, target.user.uid)
                    _events.emit("Takip isteği gönderildi.")
                } else {
                    repository.followUserDirectly(uid, target.user.uid)
                    setFollowed(target.user.uid, true)
                }
            } catch (e: Exception) {
                _events.emit("Hata oluştu.")
            }
        }
    }

    fun unfollowUser(targetUserId: String) {
        val uid = currentUserId ?: return
        viewModelScope.launch {
            // The row is marked unfollowed only after the repository call succeeds.
            runCatching { repository.unfollowUser(uid, targetUserId) }
                .onSuccess { setFollowed(targetUserId, false) }
                .onFailure { _events.emit("Hata oluştu.") }
        }
    }

    private fun setFollowed(userId: String, followed: Boolean) {
        // Rows with another uid pass through unchanged, so an id found in neither list changes
        // nothing. Both lists are updated because the same person can appear in search results and
        // in suggestions.
        val mark = { list: List<UserWithFollowStatus> -> list.map { if (it.user.uid == userId) it.copy(isFollowedByCurrentUser = followed) else it } }
        _searchResults.update(mark)
        _suggestions.update(mark)
    }

    fun loadPendingRequests() {
        val uid = currentUserId ?: return
        viewModelScope.launch {
            // A failed fetch keeps the previous list rather than clearing it.
            runCatching { repository.getPendingFollowRequests(uid) }.onSuccess { _pendingRequests.value = it }
        }
    }

    fun acceptFriendRequest(request: PendingRequest) = respond(request, "İstek kabul edildi.") { repository.acceptFriendRequest(it) }

    fun acceptRequest(request: PendingRequest) = acceptFriendRequest(request)

    fun declineFriendRequest(requestId: String) {
        // When the id is not in the list, a request built from the id alone is used. respond
        // matches rows only by requestId, so this bare request still works.
        val request = _pendingRequests.value.find { it.requestId == requestId } ?: PendingRequest(requestId)
        respond(request, "İstek reddedildi.") { repository.declineFriendRequest(it) }
    }

    fun rejectRequest(request: PendingRequest) = declineFriendRequest(request.requestId)

    private fun respond(request: PendingRequest, done: String, action: suspend (String) -> Unit) {
        // Snapshot taken before the optimistic removal. On failure the list is put back exactly as
        // it was at this moment.
        val before = _pendingRequests.value
        // Removed before the network call so the row disappears at once.
        _pendingRequests.update { list -> list.filter { it.requestId != request.requestId } }
        viewModelScope.launch {
            try {
                action(request.requestId)
                // The done message is sent only after action returns without throwing.
                _events.emit(done)
            } catch (e: Exception) {
                _pendingRequests.value = before
                _events.emit("Hata oluştu.")
            }
        }
    }
}
