/*
 * Styles one thumbnail's graphics layer. While isDragging, it is shifted by dragOffsetX, drawn 10%
 * larger and made slightly transparent. Otherwise it draws at rest.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class DragGraphicsLayer(
    private val isDragging: Boolean,
    private val dragOffsetX: MutableFloatState
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationX = if (isDragging) dragOffsetX.floatValue else 0f
        graphicsLayer.scaleX = if (isDragging) 1.1f else 1f
        graphicsLayer.scaleY = if (isDragging) 1.1f else 1f
        graphicsLayer.alpha = if (isDragging) 0.85f else 1f
    }
}
