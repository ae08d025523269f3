/*
 * Shifts a fractional card selection against a drag, one card per perCardPx pixels, without
 * animation.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun dragSelection(
    selection: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
    perCardPx: Float,
    count: Int,
) {
    // Value 2, drag 50, perCardPx 100 gives 1.5, clamped to the card range.
    selection.snapTo((selection.value - dragAmount / perCardPx).coerceIn(0f, (count - 1).toFloat()))
}
