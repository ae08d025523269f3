/*
 * Represents the rows of a gallery grid, each either a month header or one media cell.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

sealed interface GalleryGridItem {
    data class MonthHeader(
        val key: String,
        val label: String
    ) : GalleryGridItem

    data class Cell(
        val media: GalleryMedia
    ) : GalleryGridItem
}
