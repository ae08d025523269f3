package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Assumes a pointer is already down; it does not wait for a first press itself, so callers must
 * consume the down event before calling.
 */
internal suspend fun AwaitPointerEventScope.awaitTap(onTap: () -> Unit) {
    // onTap fires once the pointer is released; a cancelled gesture does not fire it
    if (waitForUpOrCancellation() != null) {
        onTap()
    }
}
