/*
 * Enumerates the three GIF library sections: explore, favorites and collection.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class GifLibrarySection {
    EXPLORE,
    FAVORITES,
    COLLECTION
}
