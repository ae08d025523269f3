package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

private suspend fun AwaitPointerEventScope.awaitShutterTap(onTap: () -> Unit) {
    // onTap runs after the pointer goes up; a cancelled gesture does not run it.
    if (waitForUpOrCancellation() != null) onTap()
}
