/*
 * Holds extracted thumbnail frames together with a duration in milliseconds.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

data class ThumbnailExtractionResult(
    val frames: List<ThumbnailFrame>,
    val durationMs: Long
)
