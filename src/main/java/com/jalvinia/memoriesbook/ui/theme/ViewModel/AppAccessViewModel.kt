/*
 * Turns the repository's stream of access configurations into a screen state. The state is Loading
 * until the first config arrives, then Open or Blocked for each emission.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvinia.memoriesbook.ui.theme.Repository.AppAccessRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppAccessViewModel : ViewModel() {
    private val repository = AppAccessRepository()

    /**
     * Stays Loading for as long as the repository flow emits nothing.
     */
    private val _state = MutableStateFlow<AppAccessState>(AppAccessState.Loading)
    val state: StateFlow<AppAccessState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Collection runs until viewModelScope is cancelled, and each new config overwrites
            // the previous state.
            repository.observeAccessConfig().collect { config ->
                _state.value = if (config.erisimAcik) {
                    AppAccessState.Open
                } else {
                    // Blocked carries the whole config that closed access.
                    AppAccessState.Blocked(config)
                }
            }
        }
    }
}
