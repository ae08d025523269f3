package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

private suspend fun AwaitPointerEventScope.awaitShutterTap(onTap: () -> Unit) {
    // onTap runs after the pointer goes up and also when the gesture is cancelled, because the
    // result is ignored.
    waitForUpOrCancellation()
    onTap()
}
