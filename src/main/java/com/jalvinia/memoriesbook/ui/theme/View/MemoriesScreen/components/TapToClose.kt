/*
 * Calls onClose for every detected tap, suspending while gesture detection runs.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.awaitTapToClose(onClose: () -> Unit) {
    detectTapGestures(onTap = { onClose() })
}
