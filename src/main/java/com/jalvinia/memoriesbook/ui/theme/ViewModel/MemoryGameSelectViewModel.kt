/*
 * Drives the screen where the user picks a common memory post to send a friend, either to start a
 * memory game or to answer one by its game id. Loading starts in init: response mode first checks
 * the game id and that the game is still accessible, then fills uiState with the friend profile
 * and common memories. The UI calls selectPost to change the choice and sendSelectedPost to submit
 * it; success arrives through events, failure as errorMessage.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryGameRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MemoryGameSelectViewModel(
    private val friendId: String,
    private val mode: String,
    private val gameId: String?,
    private val repository: MemoryGameRepository = MemoryGameRepository()
) : ViewModel() {
    /**
     * Every change goes through update with copy, so coroutines changing different fields don't
     * lose each other's writes.
     */
    private val _uiState = MutableStateFlow(MemoryGameSelectUiState())
    val uiState: StateFlow<MemoryGameSelectUiState> = _uiState.asStateFlow()

    /**
     * No replay or buffer: emit waits for current collectors, and a Completed sent while nothing
     * collects is dropped.
     */
    private val _events = MutableSharedFlow<MemoryGameEvent>()
    val events: SharedFlow<MemoryGameEvent> = _events.asSharedFlow()

    init {
        load()
    }

    fun selectPost(postId: String) {
        _uiState.update { it.copy(selectedPostId = postId) }
    }

    fun sendSelectedPost() {
        // With no selection, or an id missing from commonMemories, it returns without launching
        // anything.
        val selectedPost = _uiState.value.commonMemories.firstOrNull { it.documentId == _uiState.value.selectedPostId } ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
            // Response mode answers the existing game; any other mode starts a new one, and map {
            // } discards that success value, keeping only success or failure.
            val result = if (mode == MEMORY_GAME_MODE_RESPONSE) {
                repository.respondToMemoryGame(friendId, gameId.orEmpty(), selectedPost)
            } else {
                repository.startMemoryGame(friendId, selectedPost).map { }
            }
            result.onSuccess {
                _events.emit(MemoryGameEvent.Completed)
            }.onFailure { error ->
                _uiState.update { it.copy(isSubmitting = false, errorMessage = error.message ?: "Oyun mesajı gönderilemedi.") }
            }
        }
    }

    private fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, isGameUnavailable = false) }
            // Null or blank game id in response mode marks the game unavailable before any
            // repository call.
            if (mode == MEMORY_GAME_MODE_RESPONSE && gameId.isNullOrBlank()) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Bu oyun için gerekli bilgiler eksik.",
                        isGameUnavailable = true
                    )
                }
                return@launch
            }
            if (mode == MEMORY_GAME_MODE_RESPONSE) {
                // getOrDefault(false) makes a failed check count as inaccessible.
                val activeGameAccessible = repository.ensureActiveGameAccessible(friendId, gameId.orEmpty()).getOrDefault(false)
                if (!activeGameAccessible) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = "Bu oyun artık kullanılamıyor.",
                            isGameUnavailable = true
                        )
                    }
                    return@launch
                }
            }
            // The profile is kept in state even when the memory load below fails.
            val friend = repository.getFriendProfile(friendId)
            repository.getCommonMemories(friendId).onSuccess { posts ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        friend = friend,
                        commonMemories = posts,
                        selectedPostId = posts.firstOrNull()?.documentId
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(isLoading = false, friend = friend, errorMessage = error.message ?: "Ortak anılar yüklenemedi.")
                }
            }
        }
    }
}
