/*
 * Lets the user reorder media thumbnails by long-pressing one and dragging it sideways. Start
 * records the item's index, each move adds horizontal movement to dragOffsetX, end turns that
 * offset into a new position, and cancel just resets. All four actions share draggingIndex and
 * dragOffsetX, so each drag must start with both reset.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectMediaDrag(
    index: Int,
    draggingIndex: MutableState<Int?>,
    dragOffsetX: MutableFloatState,
    imageUris: List<Uri>,
    onReorderImages: (Int, Int) -> Unit
) {
    detectDragGesturesAfterLongPress(
        onDragStart = DragStartAction(
            index = index,
            draggingIndex = draggingIndex,
            dragOffsetX = dragOffsetX
        ),
        onDragEnd = DragEndAction(
            scope = this,
            index = index,
            imageUris = imageUris,
            onReorderImages = onReorderImages,
            dragOffsetX = dragOffsetX,
            draggingIndex = draggingIndex
        ),
        onDragCancel = DragCancelAction(
            draggingIndex = draggingIndex,
            dragOffsetX = dragOffsetX
        ),
        onDrag = DragMoveAction(dragOffsetX = dragOffsetX)
    )
}
