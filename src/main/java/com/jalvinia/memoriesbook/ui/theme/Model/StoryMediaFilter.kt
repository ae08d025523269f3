/*
 * Lists the selectable media filters. Each one pairs a stored key and a display label with a tint
 * colour, a tint alpha and a ColorMatrix built from a shared matrix array.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix

enum class StoryMediaFilter(
    val key: String,
    val label: String,
    val tint: Color,
    val alpha: Float,
    val colorMatrix: ColorMatrix = ColorMatrix(NORMAL_MATRIX)
) {
    NONE("none", "Normal", Color.Transparent, 0f, ColorMatrix(NORMAL_MATRIX)),
    WARM("warm", "Warm Sunset", Color(0xFFFFB74D), 0.18f, ColorMatrix(WARM_SUNSET_MATRIX)),
    VINTAGE("vintage", "Vintage Film", Color(0xFFD7CCC8), 0.20f, ColorMatrix(VINTAGE_FILM_MATRIX)),
    DRAMATIC("dramatic", "Dramatic", Color(0xFF37474F), 0.25f, ColorMatrix(DRAMATIC_MATRIX)),
    BW("bw", "B&W", Color.Black, 0.0f, ColorMatrix(BW_MATRIX));

    companion object {
        /**
         * The match is exact and case-sensitive. Null or unknown values, including display labels
         * like "Warm Sunset", resolve to NONE.
         */
        fun fromKey(value: String?): StoryMediaFilter =
            entries.firstOrNull { it.key == value } ?: NONE
    }
}
