package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem

// Maps a lazy list index to the key of the item at that position.
class LazyItemKey(
    private val key: (FeedItem) -> Any,
    private val items: List<FeedItem>,
) : (Int) -> Any {
    /**
     * Indexing throws if the index is outside the list this instance was built with.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
