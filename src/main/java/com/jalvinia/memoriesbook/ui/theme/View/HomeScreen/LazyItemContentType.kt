package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem

// Maps a lazy list index to the content type of the item at that position.
class LazyItemContentType(
    private val contentType: (FeedItem) -> Any?,
    private val items: List<FeedItem>,
) : (Int) -> Any? {
    /**
     * Indexing throws out of range; a null content type is allowed and passed through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
