/*
 * Binds one entry to a click callback, so invoking it reports that entry's id.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

private class MemoryBookEntryClick(
    private val onEntryClick: (entryId: String) -> Unit,
    private val entry: MemoryBookEntry
) : () -> Unit {
    /**
     * Passes only entryId, not the entry itself, to the callback.
     */
    override fun invoke() = onEntryClick(entry.entryId)
}
