/*
 * Fetches one duyuru from the repository as soon as the view model is created and exposes the
 * outcome as a single StateFlow for the UI. dismiss only hides it and does not reload.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Repository.HtmlDuyuruRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HtmlDuyuruViewModel : ViewModel() {

    private val repository = HtmlDuyuruRepository()

    private val _uiState = MutableStateFlow(HtmlDuyuruUiState())
    val uiState: StateFlow<HtmlDuyuruUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            val duyuru = repository.getDuyuru()
            // Shown only when a duyuru exists, is aktif and has a non-blank url. A null result
            // still ends loading, with shouldShow false.
            val shouldShow = duyuru != null && duyuru.aktif && duyuru.url.isNotBlank()
            _uiState.value = HtmlDuyuruUiState(
                isLoading = false,
                duyuru = duyuru,
                shouldShow = shouldShow
            )
        }
    }

    /**
     * Copies the current state, so duyuru and isLoading stay as they were.
     */
    fun dismiss() { _uiState.value = _uiState.value.copy(shouldShow = false) }
}
