/*
 * Shows the memory game blocked message in a snackbar that stays until it is dismissed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

internal suspend fun showMemoryGameBlockedSnackbar(
    memoryGameBlockedMessage: String,
    latestSnackbarHostState: State<SnackbarHostState>
) {
    // Reads the current host when called and suspends until the user taps Tamam or dismisses the
    // snackbar.
    latestSnackbarHostState.value.showSnackbar(
        message = memoryGameBlockedMessage,
        actionLabel = "Tamam",
        withDismissAction = true,
        duration = SnackbarDuration.Indefinite
    )
}
