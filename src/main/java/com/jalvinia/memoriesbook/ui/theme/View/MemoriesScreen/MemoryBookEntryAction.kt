/*
 * Records which entry was picked for a follow-up action by writing it into a Compose state holder
 * that readers observe.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

private class MemoryBookEntryAction(
    private val entry: MemoryBookEntry,
    private val actionEntry: MutableState<MemoryBookEntry?>
) : () -> Unit {
    override fun invoke() {
        // Overwrites any entry already stored, so the most recent call wins; writing state causes
        // its readers to recompose.
        actionEntry.value = entry
    }
}
