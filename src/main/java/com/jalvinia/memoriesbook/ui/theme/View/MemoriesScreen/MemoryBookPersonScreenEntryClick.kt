/*
 * A no-argument click handler that passes only the captured entry's entryId to onEntryClick, not
 * the entry itself.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

class MemoryBookPersonScreenEntryClick(
    private val onEntryClick: (String) -> Unit,
    private val entry: MemoryBookEntry
) : () -> Unit {
    override fun invoke() {
        onEntryClick(entry.entryId)
    }
}
