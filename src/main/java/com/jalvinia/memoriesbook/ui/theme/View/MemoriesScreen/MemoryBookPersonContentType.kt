/*
 * Resolves a content type for an index of the person-screen list from the entry at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

private class MemoryBookPersonContentType(
    private val contentType: (MemoryBookEntry) -> Any?,
    private val items: List<MemoryBookEntry>
) : (Int) -> Any? {
    /**
     * Index 1 gives contentType(items[1]); the index must lie inside items or List.get throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
