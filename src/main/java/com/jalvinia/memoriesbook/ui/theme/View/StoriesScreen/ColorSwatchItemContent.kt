/*
 * Draws one circular color swatch for a lazy-list index and writes the tapped color into the
 * shared selected-color state, which each swatch reads back to pick its border.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ColorSwatchItemContent(
    private val items: List<Color>,
    private val selectedColor: MutableState<Color>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val color = items[index]
        // Selection is by color equality, so duplicate colors in items both show as selected.
        val isSelected = selectedColor.value == color

        // Clipping before background keeps the fill circular; a selected swatch gets a 3dp opaque
        // white ring, and the others get a 1dp white ring at 30% alpha.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(color)
                .border(
                    width = if (isSelected) 3.dp else 1.dp,
                    color = if (isSelected) Color.White else Color.White.copy(alpha = 0.3f),
                    shape = CircleShape
                )
                .clickable { selectedColor.value = color }
        )
    }
}
