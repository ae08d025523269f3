/*
 * Loads the posts a user shares with one friend and exposes the result as a read-only state flow.
 * Loading runs once when the view model is created and again on each retry. Each run first marks
 * the state as loading, then either stores the posts or empties the list and stores an error.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryGameRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CommonMemoriesPickerViewModel(
    private val friendId: String,
    private val repository: MemoryGameRepository = MemoryGameRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(CommonMemoriesPickerUiState())
    val uiState: StateFlow<CommonMemoriesPickerUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // Setting loading again and clearing the old error lets a retry after a failure show
            // progress instead of the previous message.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            repository.getCommonMemories(friendId)
                .onSuccess { posts ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            commonMemories = posts,
                            errorMessage = null
                        )
                    }
                }
                .onFailure { throwable ->
                    _uiState.update {
                        // The list is emptied so that old memories never appear next to an error.
                        // A throwable without a message falls back to the fixed text.
                        it.copy(
                            isLoading = false,
                            commonMemories = emptyList(),
                            errorMessage = throwable.message ?: "Ortak anılar yüklenemedi."
                        )
                    }
                }
        }
    }
}
