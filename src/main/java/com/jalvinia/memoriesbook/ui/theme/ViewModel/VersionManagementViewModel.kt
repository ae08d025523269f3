/*
 * Exposes the version-management state, starting at Loading and recomputed each time the
 * repository's config flow emits. Each config is checked against this build's version code to
 * choose ForceUpdate or Ready, so a later emission can switch the state.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvinia.memoriesbook.ui.theme.Repository.VersionManagementRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VersionManagementViewModel : ViewModel() {

    private val repository = VersionManagementRepository()

    private val _state = MutableStateFlow<VersionManagementState>(VersionManagementState.Loading)
    val state: StateFlow<VersionManagementState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // collect keeps running until viewModelScope is cancelled, so every new config
            // replaces the previous state.
            repository.observeConfig().collect { config ->
                // 11 is the version code of this build
                _state.value = if (config.requiresForceUpdate(11)) {
                    VersionManagementState.ForceUpdate(config)
                } else {
                    VersionManagementState.Ready(config)
                }
            }
        }
    }
}
