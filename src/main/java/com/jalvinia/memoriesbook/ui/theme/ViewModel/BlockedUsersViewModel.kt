/*
 * Exposes the blocked users as a state stream, unblocks users on request and reports each outcome
 * as a one-off message. The list is collected once, from construction, and keeps updating state.
 * unblockUser only emits a message, so the shown list changes only when that same collection emits
 * again.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class BlockedUsersViewModel(application: Application) : AndroidViewModel(application) {

    private val userBlockRepository = UserBlockRepository()

    private val _state = MutableStateFlow(BlockedUsersState())
    val state: StateFlow<BlockedUsersState> = _state.asStateFlow()

    /**
     * With no replay or buffer, emit waits until current collectors receive the message, and a
     * message sent while nobody collects is dropped.
     */
    private val _eventFlow = MutableSharedFlow<String>()
    val eventFlow: SharedFlow<String> = _eventFlow.asSharedFlow()

    init {
        loadBlockedUsers()
    }

    private fun loadBlockedUsers() {
        viewModelScope.launch {
            // Each emitted list replaces blockedUsers and clears isLoading, so an empty list still
            // reads as loaded.
            userBlockRepository.getBlockedUsers().collect { users ->
                _state.update {
                    it.copy(
                        blockedUsers = users,
                        isLoading = false
                    )
                }
            }
        }
    }

    fun unblockUser(targetUserId: String) {
        viewModelScope.launch {
            // Any exception thrown by unblockUser goes to onFailure instead of escaping the
            // coroutine.
            runCatching {
                userBlockRepository.unblockUser(targetUserId)
            }.onSuccess {
                // Sent only after unblockUser returns without throwing.
                _eventFlow.emit("Kullanıcı engeli kaldırıldı.")
            }.onFailure { error ->
                _eventFlow.emit("Engeli kaldırma başarısız: ${error.message}")
            }
        }
    }
}
