/*
 * Maps horizontal drags onto a shared selection Animatable, moving it per drag delta and snapping
 * to the nearest card on release.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.trackFanDrag(
    density: Density,
    scope: CoroutineScope,
    selection: Animatable<Float, AnimationVector1D>,
    count: Int,
) {
    // Pixels per card step, converted once from the density.
    val perCardPx = with(density) { FanDragPerCard.toPx() }
    // The callbacks aren't suspending, so each update is launched in scope, and consumed changes
    // are kept from other handlers.
    detectHorizontalDragGestures(
        onDragEnd = { scope.launch { snapSelectionToNearest(selection, count) } },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            scope.launch { dragSelection(selection, dragAmount, perCardPx, count) }
        }
    )
}
