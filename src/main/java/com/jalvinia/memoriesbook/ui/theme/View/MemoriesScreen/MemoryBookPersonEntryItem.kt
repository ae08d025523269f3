/*
 * Renders one entry card for a given list index and wires its taps back to the screen. A short
 * click reports the entry's id through onEntryClick, while a long click stores the whole entry in
 * actionEntry for a later action.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

// Item content for the entry list on the person screen.
private class MemoryBookPersonEntryItem(
    private val items: List<MemoryBookEntry>,
    private val onEntryClick: (entryId: String) -> Unit,
    private val actionEntry: MutableState<MemoryBookEntry?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so items must be the same list the lazy list was sized
        // from.
        val entry = items[index]
        // Both lambdas capture this entry, so each card reports its own entry rather than the
        // current index.
        MemoryBookEntryCard(
            entry = entry,
            onClick = { onEntryClick(entry.entryId) },
            onLongClick = { actionEntry.value = entry }
        )
    }
}
