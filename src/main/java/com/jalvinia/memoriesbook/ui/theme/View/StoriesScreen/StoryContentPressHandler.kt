/*
 * Pauses when a press starts and suspends until release or cancellation, then always resumes,
 * because tryAwaitRelease returns false rather than throwing.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

suspend fun PressGestureScope.handlePress(
    onPause: () -> Unit,
    onResume: () -> Unit,
    offset: Offset
) {
    onPause()
    tryAwaitRelease()
    onResume()
}
