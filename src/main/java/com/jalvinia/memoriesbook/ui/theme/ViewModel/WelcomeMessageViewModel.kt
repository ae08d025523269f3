/*
 * Loads the welcome message once, on creation, and exposes the result as read-only state that the
 * view observes and can hide.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Repository.WelcomeMessageRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WelcomeMessageViewModel : ViewModel() {

    private val repository = WelcomeMessageRepository()

    private val _uiState = MutableStateFlow(WelcomeMessageUiState())
    val uiState: StateFlow<WelcomeMessageUiState> = _uiState.asStateFlow()

    init {
        loadMessage()
    }

    private fun loadMessage() {
        viewModelScope.launch {
            val message = repository.getWelcomeMessage()

            // Replaces the whole state, so loading ends even on a null message, which then never
            // shows.
            _uiState.value = WelcomeMessageUiState(
                isLoading = false,
                message = message,
                shouldShow = message?.aktif == true
            )
        }
    }

    /**
     * Hides the message without clearing it or the loading flag.
     */
    fun dismiss() {
        _uiState.value = _uiState.value.copy(shouldShow = false)
    }
}
