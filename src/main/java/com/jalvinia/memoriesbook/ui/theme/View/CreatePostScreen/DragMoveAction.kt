/*
 * Adds the horizontal part of each drag movement to dragOffsetX and ignores vertical movement.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragMoveAction(
    private val dragOffsetX: MutableFloatState
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        // Marks the pointer change as consumed so other pointer handlers treat it as handled.
        change.consume()
        dragOffsetX.floatValue += offset.x
    }
}
