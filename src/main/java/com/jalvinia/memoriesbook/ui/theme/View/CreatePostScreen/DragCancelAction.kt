/*
 * Handles a cancelled drag by clearing the dragged index and offset without reordering, so the
 * thumbnail returns to its slot.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class DragCancelAction(
    private val draggingIndex: MutableState<Int?>,
    private val dragOffsetX: MutableFloatState
) : Function0<Unit> {
    override fun invoke() {
        draggingIndex.value = null
        dragOffsetX.floatValue = 0f
    }
}
