/*
 * Adds one 90 dp image tile per Uri to a lazy list, showing the image cropped with rounded corners
 * and a close button that passes that Uri to onRemoveImage. Long-press dragging shifts a tile
 * horizontally. The caller-owned draggingIndex and dragOffsetX states are shared by all tiles, so
 * only the tile whose index matches draggingIndex moves. When the drag ends, the tile moves at
 * most one slot through onReorderImages, and both states are reset.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * listeye sürüklenebilir öğeleri ekleyen extension fonksiyonu
 */
public fun LazyListScope.draggableImagesGrid(draggableImages: List<Uri>, imageUris: List<Uri>, onReorderImages: (Int , Int) -> Unit, draggingIndex: MutableState<Int?>, dragOffsetX: MutableFloatState, onRemoveImage: (Uri) -> Unit) {
    // Items are keyed by Uri, so each Uri may appear only once in draggableImages, because Compose
    // rejects duplicate keys in a lazy list.
    itemsIndexed(items = draggableImages, key = { _, uri -> uri }) { index, uri ->
        val isBeingDragged = draggingIndex.value == index
        Box(modifier = Modifier
            .size(90.dp)
            .graphicsLayer { translationX = if (isBeingDragged) dragOffsetX.floatValue else 0f }
            .pointerInput(index) {
                // Keying pointerInput on index restarts the gesture handler when the tile's
                // position changes, so the captured index stays current. start records the index
                // at drag start and is -1 before any drag.
                var start = -1
                detectDragGesturesAfterLongPress(onDragStart = { start = index; draggingIndex.value = index; dragOffsetX.floatValue = 0f }, onDrag = { change, amt -> change.consume(); dragOffsetX.floatValue += amt.x }, onDragEnd = {
                    draggingIndex.value = null
                    if (dragOffsetX.floatValue > 90f && start < imageUris.lastIndex) {
                        // The offset is in pixels, and a gesture moves only one slot. At index 2
                        // of 5, a 120 px or a 400 px right drag both call onReorderImages(2, 3).
                        // The upper bound is checked against imageUris.
                        onReorderImages(start, start + 1)
                    } else if (dragOffsetX.floatValue < -90f && start > 0) {
                        onReorderImages(start, start - 1)
                    }
                    dragOffsetX.floatValue = 0f
                }, onDragCancel = { draggingIndex.value = null; dragOffsetX.floatValue = 0f })
            }) {
            AsyncImage(model = uri, contentDescription = null, modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10.dp)), contentScale = ContentScale.Crop)
            IconButton(onClick = { onRemoveImage(uri) }, modifier = Modifier
                .size(26.dp)
                .align(Alignment.TopEnd)
                .background(Color.Black.copy(alpha = 0.5f), CircleShape)) {
                Icon(Icons.Default.Close, null, tint = Color.White, modifier = Modifier.size(14.dp))
            }
        }
    }
}
