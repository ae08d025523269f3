/*
 * Holds colour-filter matrices as flat 20-float arrays and maps a story's media count to its
 * default and allowed layouts, where each default is the first allowed option.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.graphics.ColorMatrix

/**
 * An empty ColorMatrix is the identity, so this array leaves colours unchanged.
 */
val NORMAL_MATRIX = ColorMatrix().values

val WARM_SUNSET_MATRIX = ColorMatrix(
    floatArrayOf(
        1.25f, 0.1f, 0f, 0f, 18f,
        0.1f, 1.05f, 0f, 0f, 6f,
        0f, 0.1f, 0.75f, 0f, -12f,
        0f, 0f, 0f, 1f, 0f
    )
).values

val VINTAGE_FILM_MATRIX = ColorMatrix(
    floatArrayOf(
        0.9f, 0.2f, 0.15f, 0f, 25f,
        0.15f, 0.85f, 0.15f, 0f, 15f,
        0.15f, 0.2f, 0.65f, 0f, 35f,
        0f, 0f, 0f, 1f, 0f
    )
).values

val DRAMATIC_MATRIX = ColorMatrix(
    floatArrayOf(
        1.35f, -0.12f, -0.12f, 0f, -12f,
        -0.12f, 1.35f, -0.12f, 0f, -12f,
        -0.12f, -0.12f, 1.35f, 0f, -12f,
        0f, 0f, 0f, 1f, 0f
    )
).values

/**
 * All three colour rows are equal, so the red, green and blue outputs match and the image turns
 * gray.
 */
val BW_MATRIX = ColorMatrix(
    floatArrayOf(
        0.213f, 0.715f, 0.072f, 0f, 0f,
        0.213f, 0.715f, 0.072f, 0f, 0f,
        0.213f, 0.715f, 0.072f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f
    )
).values

/**
 * Counts of zero or below also get SINGLE, and four or more get GRID.
 */
fun defaultStoryLayoutFor(itemCount: Int): StoryLayoutType {
    return when {
        itemCount <= 1 -> StoryLayoutType.SINGLE
        itemCount == 2 -> StoryLayoutType.SPLIT_VERTICAL
        itemCount == 3 -> StoryLayoutType.COLLAGE_RIGHT
        else -> StoryLayoutType.GRID
    }
}

fun availableStoryLayoutsFor(itemCount: Int): List<StoryLayoutType> {
    return when {
        itemCount <= 1 -> listOf(StoryLayoutType.SINGLE)
        itemCount == 2 -> listOf(StoryLayoutType.SPLIT_VERTICAL, StoryLayoutType.SPLIT_HORIZONTAL)
        itemCount == 3 -> listOf(StoryLayoutType.COLLAGE_RIGHT, StoryLayoutType.GRID)
        else -> listOf(StoryLayoutType.GRID, StoryLayoutType.COLLAGE_RIGHT)
    }
}
