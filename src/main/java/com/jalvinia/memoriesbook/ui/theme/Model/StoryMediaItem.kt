/*
 * Describes one media entry of a story: its source, transform, filter key and scale mode.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class StoryMediaItem(
    val source: String = "",
    val mediaType: String = "image",
    val zoom: Float = 1f,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val rotation: Float = 0f,
    val filterName: String = StoryMediaFilter.NONE.key,
    val contentScaleMode: String = "fit"
) {
    /**
     * Any mediaType other than "video" or "gradient", including the default "image", makes both
     * flags false.
     */
    val isVideo: Boolean get() = mediaType == "video"
    val isGradient: Boolean get() = mediaType == "gradient"
}
