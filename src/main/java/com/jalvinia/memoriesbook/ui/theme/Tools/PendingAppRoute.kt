package com.jalvinia.memoriesbook.ui.theme.Tools

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds at most one route waiting to be handled; a newer push replaces an unhandled one.
 */
object PendingAppRoute {

    private val _route = MutableStateFlow<String?>(null)
    val route: StateFlow<String?> = _route.asStateFlow()

    /**
     * Null or blank routes are ignored and never clear a pending route.
     */
    fun push(route: String?) {
        if (!route.isNullOrBlank()) {
            _route.value = route
        }
    }

    // Only clears when the pending route is still the one that was handled
    fun clear(route: String?) {
        // A mismatched route leaves a newer pending route in place.
        if (_route.value == route) {
            _route.value = null
        }
    }
}
