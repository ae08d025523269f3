/*
 * Lists the two media kinds that a filter can choose between.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class MediaTypeFilter {
    PHOTOS,
    VIDEOS
}
