/*
 * Adapts a per-group contentType function to an index-based one by looking the group up in items;
 * an index outside items throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup

class MemoryBookPeopleStripContentTypeSelector(
    private val contentType: (MemoryBookPersonGroup) -> Any?,
    private val items: List<MemoryBookPersonGroup>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
