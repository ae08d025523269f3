/*
 * Adds an animated shimmer background to a modifier for use as a loading placeholder. It draws a
 * four-stop linear gradient whose start and end points slide diagonally in an endless loop.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp

fun Modifier.shimmerBackground(
    shape: Shape = RoundedCornerShape(4.dp)
): Modifier = composed {
    val colorScheme = MaterialTheme.colorScheme
    // The theme counts as dark when the background's luminance is below one half, and each of the
    // three colours then gets its own alpha for that case.
    val darkTheme = colorScheme.background.luminance() < 0.5f
    val base = colorScheme.surfaceVariant.copy(alpha = if (darkTheme) 0.78f else 0.92f)
    val highlight = colorScheme.onSurface.copy(alpha = if (darkTheme) 0.12f else 0.08f)
    val calm = colorScheme.surface.copy(alpha = if (darkTheme) 0.90f else 0.98f)

    val transition = rememberInfiniteTransition(label = "ShimmerTransition")

    // Moves the gradient centre from -320 to 960 over 1250 ms and then jumps back to the start. At
    // value 0 the gradient runs from (-220, -120) to (220, 120).
    val translateAnim by transition.animateFloat(
        initialValue = -320f,
        targetValue = 960f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1250, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "ShimmerTranslate"
    )

    // The offsets are absolute pixels of the drawn area, so the sweep covers the same distance
    // whatever the element's size.
    background(
        brush = Brush.linearGradient(
            colors = listOf(base, highlight, calm, base),
            start = Offset(translateAnim - 220f, translateAnim - 120f),
            end = Offset(translateAnim + 220f, translateAnim + 120f)
        ),
        shape = shape
    )
}
