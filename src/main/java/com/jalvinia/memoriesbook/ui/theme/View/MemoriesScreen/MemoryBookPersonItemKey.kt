/*
 * Gives each index of the person list a key derived from its entry.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

private class MemoryBookPersonItemKey(
    private val key: (MemoryBookEntry) -> Any,
    private val items: List<MemoryBookEntry>
) : (Int) -> Any {
    /**
     * Index 3 yields key(items[3]); an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
