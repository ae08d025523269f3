/*
 * Builds loading placeholders on top of shimmerBackground. A general block carries the shimmer,
 * and the fixed-width line and the circle both delegate to it. Callers pass a modifier for
 * placement, and the size modifiers are appended after it.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SkeletonBlock(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(18.dp)
) {
    // The Box has no content, so its size comes only from the modifier. Without a size the block
    // has nothing to draw on.
    Box(modifier = modifier.shimmerBackground(shape))
}

@Composable
fun SkeletonLine(
    width: Dp,
    modifier: Modifier = Modifier,
    height: Dp = 12.dp,
    shape: Shape = RoundedCornerShape(8.dp)
) {
    SkeletonBlock(
        modifier = modifier
            .width(width)
            .height(height),
        shape = shape
    )
}

@Composable
fun SkeletonCircle(
    size: Dp,
    modifier: Modifier = Modifier
) {
    SkeletonBlock(
        modifier = modifier.size(size),
        shape = CircleShape
    )
}
