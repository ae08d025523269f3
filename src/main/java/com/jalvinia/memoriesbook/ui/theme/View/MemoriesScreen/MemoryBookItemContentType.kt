/*
 * Maps a lazy-list index to a content type by looking up the entry at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

private class MemoryBookItemContentType(
    private val contentType: (MemoryBookEntry) -> Any?,
    private val items: List<MemoryBookEntry>
) : (Int) -> Any? {
    /**
     * For example, index 2 gives contentType(items[2]); an index outside items throws
     * IndexOutOfBoundsException, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
