package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookPersonGroup

// Lazy list item content that renders one person group card.
internal fun personGroupItemContent(
    items: List<MemoryBookPersonGroup>,
    onPersonClick: (Long, String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val group = items[i]
    val onClick = remember(onPersonClick, group) { PersonClickHandler(onPersonClick, group) }
    MemoryBookPersonGroupCard(group, onClick)
}
