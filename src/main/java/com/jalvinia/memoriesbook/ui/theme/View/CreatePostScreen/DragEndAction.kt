/*
 * Finishes a drag by turning the total horizontal offset into whole thumbnail slots, reordering
 * only if the target differs, then resetting shared drag state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

import kotlin.math.round

internal class DragEndAction(
    private val scope: PointerInputScope,
    private val index: Int,
    private val imageUris: List<Uri>,
    private val onReorderImages: (Int, Int) -> Unit,
    private val dragOffsetX: MutableFloatState,
    private val draggingIndex: MutableState<Int?>
) : Function0<Unit> {
    override fun invoke() {
        // One slot is a 90dp thumbnail plus 8dp spacing
        val containerWidthPx = with(scope) { 90.dp.toPx() + 8.dp.toPx() }
        // For example, at density 2 a slot is 196px, so an offset of -300px gives -1.53, which
        // rounds to -2.
        val stepsCount = round(dragOffsetX.floatValue / containerWidthPx).toInt()
        // Clamping keeps the target inside the list, so index 1 moved by -2 becomes 0.
        val newIndex = (index + stepsCount).coerceIn(0, imageUris.lastIndex)
        if (newIndex != index) {
            onReorderImages(index, newIndex)
        }
        draggingIndex.value = null
        dragOffsetX.floatValue = 0f
    }
}
