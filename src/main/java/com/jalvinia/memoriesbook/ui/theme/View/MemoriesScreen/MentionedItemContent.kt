package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem

/**
 * Item content for the mentioned-memories row: shows a card for the memory at the given
 * index and reports its id when tapped.
 */
internal class MentionedItemContent(
    private val items: List<MemoryItem>,
    private val onClick: (String) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Remembering on onClick and item keeps the same lambda across recompositions until either
        // changes, so the card sees a stable callback.
        val onCardClick = remember(onClick, item) { { onClick(item.id) } }
        MentionedMemoryCard(item = item, onClick = onCardClick)
    }
}
