/*
 * When invoked, writes the captured entry into the shared actionEntry state, replacing any earlier
 * value, so composables reading that state recompose.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

class MemoryBookPersonScreenEntryAction(
    private val entry: MemoryBookEntry,
    private val actionEntry: MutableState<MemoryBookEntry?>
) : () -> Unit {
    override fun invoke() {
        actionEntry.value = entry
    }
}
