/*
 * Clears the previewed memory on each tap inside the pointer input region, so composables reading
 * that state see null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem

internal suspend fun PointerInputScope.detectPreviewDismiss(previewMemory: MutableState<MemoryItem?>) {
    detectTapGestures(
        onTap = {
            if (previewMemory.value != null) {
                previewMemory.value = null
            }
        }
    )
}
