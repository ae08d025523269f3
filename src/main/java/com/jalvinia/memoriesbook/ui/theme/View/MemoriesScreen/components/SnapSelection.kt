/*
 * Settles a fractional selection on the nearest whole card index with a spring animation, run
 * after a drag ends.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlin.math.roundToInt

internal suspend fun snapSelectionToNearest(selection: Animatable<Float, AnimationVector1D>, count: Int) {
    // 1.5 rounds to 2 and is clamped to 0..count-1, so count below 1 makes coerceIn throw.
    val target = selection.value.roundToInt().coerceIn(0, count - 1).toFloat()
    selection.animateTo(target, spring(0.75f, 200f))
}
