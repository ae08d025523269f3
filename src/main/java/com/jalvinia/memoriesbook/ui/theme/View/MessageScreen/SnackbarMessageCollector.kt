package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

// Gelen her mesajı en güncel snackbar host state üzerinden gösterir.
private class SnackbarMessageCollector(
    val latestSnackbarHostState: State<SnackbarHostState>
) : FlowCollector<String> {
    /**
     * The host is read on each emit, so a replaced host state is used. Messages are shown one
     * after another, since showSnackbar suspends.
     */
    override suspend fun emit(value: String) {
        latestSnackbarHostState.value.showSnackbar(message = value)
    }
}
