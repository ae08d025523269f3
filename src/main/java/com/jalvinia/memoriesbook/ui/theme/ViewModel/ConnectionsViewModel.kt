package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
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
 * The signed-in user's pending follow requests. Accepting or declining removes the row at once
 * and puts it back if the write fails.
 */
class ConnectionsViewModel : ViewModel() {
    private val repository = ConnectionsRepository()
    private val currentUserId = Firebase.auth.currentUser?.uid

    private val _pendingRequests = MutableStateFlow<List<PendingRequest>>(emptyList())
    val pendingRequests: StateFlow<List<PendingRequest>> = _pendingRequests.asStateFlow()

    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        loadPendingRequests()
    }

    fun loadPendingRequests() {
        val uid = currentUserId ?: return
        viewModelScope.launch {
            runCatching { repository.getPendingFollowRequests(uid) }.onSuccess { _pendingRequests.value = it }
        }
    }

    fun acceptFriendRequest(request: PendingRequest) = respond(request, "İstek kabul edildi.") { repository.acceptFriendRequest(it) }

    fun acceptRequest(request: PendingRequest) = acceptFriendRequest(request)

    fun declineFriendRequest(requestId: String) {
        val request = _pendingRequests.value.find { it.requestId == requestId } ?: PendingRequest(requestId)
        respond(request, "İstek reddedildi.") { repository.declineFriendRequest(it) }
    }

    fun rejectRequest(request: PendingRequest) = declineFriendRequest(request.requestId)

    private fun respond(request: PendingRequest, done: String, action: suspend (String) -> Unit) {
        val before = _pendingRequests.value
        _pendingRequests.update { list -> list.filter { it.requestId != request.requestId } }
        viewModelScope.launch {
            try {
                action(request.requestId)
                _events.emit(done)
            } catch (e: Exception) {
                _pendingRequests.value = before
                _events.emit("Hata oluştu.")
            }
        }
    }
}
