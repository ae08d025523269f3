/*
 * Maps stored layout keys to layouts by exact match. Null or unmatched values, such as "Grid",
 * fall back to SINGLE.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class StoryLayoutType(val key: String) {
    SINGLE("single"),
    SPLIT_VERTICAL("split_vertical"),
    SPLIT_HORIZONTAL("split_horizontal"),
    COLLAGE_RIGHT("collage_right"),
    GRID("grid");

    companion object {
        fun fromKey(value: String?): StoryLayoutType =
            entries.firstOrNull { it.key == value } ?: SINGLE
    }
}
