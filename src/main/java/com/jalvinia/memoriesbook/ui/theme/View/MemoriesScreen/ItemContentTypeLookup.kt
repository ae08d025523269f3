package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem

/** Maps a list index to the content type of the item at that index. */
internal class ItemContentTypeLookup(
    private val contentType: (MemoryItem) -> Any?,
    private val items: List<MemoryItem>,
) : (Int) -> Any? {
    /**
     * The index must be valid for items; the content type is read from the captured list, not any
     * later one.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
