/*
 * Holds the welcome message screen's state: by default it is loading, with nothing to show.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.WelcomeMessage

data class WelcomeMessageUiState(
    val isLoading: Boolean = true,
    val message: WelcomeMessage? = null,
    val shouldShow: Boolean = false
)
