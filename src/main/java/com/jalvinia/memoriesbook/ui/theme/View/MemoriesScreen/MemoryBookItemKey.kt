/*
 * Maps a lazy-list index to an item key through the entry stored at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

private class MemoryBookItemKey(
    private val key: (MemoryBookEntry) -> Any,
    private val items: List<MemoryBookEntry>
) : (Int) -> Any {
    /**
     * Index 0 yields key(items[0]); keys should differ between entries, and an out-of-range index
     * throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
