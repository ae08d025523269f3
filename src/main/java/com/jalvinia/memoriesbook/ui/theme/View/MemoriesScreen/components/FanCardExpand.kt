/*
 * Animates one fan card's value to 1 after a delay that grows with its index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

internal suspend fun fanCardExpand(i: Int, anims: List<Animatable<Float, AnimationVector1D>>) {
    // Index 3 waits 135 ms, staggering the cards.
    delay((i * 45L))
    anims[i].animateTo(1f, spring(0.5f, 1_500f))
}
