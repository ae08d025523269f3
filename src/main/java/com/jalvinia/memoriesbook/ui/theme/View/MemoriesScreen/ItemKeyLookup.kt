package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem

/**
 * Maps a list index to the key of the item at that index.
 */
internal class ItemKeyLookup(
    private val key: (MemoryItem) -> Any?,
    private val items: List<MemoryItem>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or indexing throws; the key comes from the list as it was
     * captured.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
