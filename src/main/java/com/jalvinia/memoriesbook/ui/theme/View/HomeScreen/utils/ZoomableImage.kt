/*
 * Shows a remotely loaded image that can be zoomed and panned in place, drawn through a graphics
 * layer driven by two state values, scale and offset. Two pointer-input handlers, one for double
 * taps and one for pinches and drags, both send their changes through apply. apply clamps the
 * scale and reports to the caller only when the image crosses between zoomed and unzoomed.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.utils

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage

/**
 * An image that pinches between 1x and 4x and pans while zoomed; a double tap zooms to 2x or back.
 * [onZoomChange] tells whether it is zoomed, so a pager can stop paging meanwhile.
 */
@Composable
fun ZoomableImage(
    imageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    onZoomChange: (Boolean) -> Unit = {}
) {
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Every change passes through here. The scale is clamped to 1..4, and the offset is reset to
    // zero at 1x so the image recentres. onZoomChange fires only when the zoomed state flips:
    // going from 1.5 to 3 reports nothing, while going from 1.5 to 0.8 clamps to 1 and reports
    // false.
    fun apply(newScale: Float, newOffset: Offset) {
        val wasZoomed = scale > 1f
        scale = newScale.coerceIn(1f, 4f)
        offset = if (scale == 1f) Offset.Zero else newOffset
        if (wasZoomed != scale > 1f) onZoomChange(scale > 1f)
    }
    // The description sits on the zoomable surface, so it is there while the image loads too.
    FirebaseImage(
        storagePath = imageUrl,
        contentDescription = null,
        contentScale = contentScale,
        modifier = modifier
            .semantics { contentDescription?.let { this.contentDescription = it } }
            .pointerInput(Unit) {
                detectTapGestures(onDoubleTap = { if (scale > 1f) apply(1f, Offset.Zero) else apply(2f, Offset.Zero) })
            }
            .pointerInput(Unit) {
                // A pinch, or a drag while zoomed, moves the photo; a one-finger drag on the
                // unzoomed photo is left to the pager around it.
                awaitEachGesture {
                    // requireUnconsumed = false lets this handler see a press even if the tap
                    // detector has already consumed it, so both handlers follow the same pointer.
                    awaitFirstDown(requireUnconsumed = false)
                    do {
                        val event = awaitPointerEvent()
                        if (scale > 1f || event.changes.count { it.pressed } > 1) {
                            // Zoom and pan are changes since the previous event, so they are
                            // multiplied and added onto the current scale and offset.
                            apply(scale * event.calculateZoom(), offset + event.calculatePan())
                            // Only moved pointers are consumed, so a pager around the image does
                            // not also scroll while the photo is zoomed or pinched.
                            event.changes.forEach { if (it.positionChanged()) it.consume() }
                        }
                    } while (event.changes.any { it.pressed })
                }
            }
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
            }
    )
}
