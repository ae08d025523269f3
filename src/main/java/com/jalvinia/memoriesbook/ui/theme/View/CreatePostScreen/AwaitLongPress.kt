/*
 * Tells a tap from a long press within one pointer gesture. Lifting before the long-press timeout
 * calls onTap. Holding past it calls onLongPressStart, then onLongPressStop once the pointer lifts
 * or the gesture is cancelled.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import androidx.compose.ui.platform.ViewConfiguration

private suspend fun AwaitPointerEventScope.awaitLongPress(
    viewConfiguration: ViewConfiguration,
    onLongPressStart: () -> Unit,
    onLongPressStop: () -> Unit,
    onTap: () -> Unit
) {
    // Downs already consumed by other handlers still start detection.
    awaitFirstDown(requireUnconsumed = false)
    try {
        // Inside this scope, running out of time throws the exception caught below rather than
        // returning.
        withTimeout(viewConfiguration.longPressTimeoutMillis) {
            awaitTap(onTap)
        }
    } catch (_: PointerEventTimeoutCancellationException) {
        // Held past the long-press timeout
        onLongPressStart()
        waitForUpOrCancellation()
        onLongPressStop()
    }
}
