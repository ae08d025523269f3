package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry

// Lazy list item content that renders one memory book entry card.
internal fun entryItemContent(
    items: List<MemoryBookEntry>,
    onEntryClick: (MemoryBookEntry) -> Unit,
    actionEntry: MutableState<MemoryBookEntry?>
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val entry = items[i]
    val onClick = remember(onEntryClick, entry) { EntryClickHandler(onEntryClick, entry) }
    val onAction = remember(entry) { EntryActionHandler(entry, actionEntry) }
    MemoryBookEntryCard(entry, onClick, onAction)
}
