/*
 * Turns a per-group key function into an index-based one for lazy lists, so the index must lie
 * within items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup

class MemoryBookPeopleStripKeySelector(
    private val key: (MemoryBookPersonGroup) -> Any,
    private val items: List<MemoryBookPersonGroup>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
