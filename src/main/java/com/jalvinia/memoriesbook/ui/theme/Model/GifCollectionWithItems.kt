/*
 * Bundles one GIF collection with its saved items, both defaulting to empty.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class GifCollectionWithItems(
    val collection: GifCollection = GifCollection(),
    val items: List<SavedGifItem> = emptyList()
)
