/*
 * Begins a drag by marking this thumbnail's index as dragged and zeroing the offset, so a value
 * from an earlier drag is not reused.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DragStartAction(
    private val index: Int,
    private val draggingIndex: MutableState<Int?>,
    private val dragOffsetX: MutableFloatState
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        draggingIndex.value = index
        dragOffsetX.floatValue = 0f
    }
}
