/*
 * Renders one memory card per grid index, handing the post at that index to onMemorySelected when
 * tapped.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class MemoryGridItem(
    private val items: List<Posts>,
    private val onMemorySelected: (Posts) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items; the list is read on each composition, so the card
        // always reflects the current list contents.
        val item = items[index]

        // Keep the same click callback across recompositions for the same item
        val onClick = remember(onMemorySelected, item) { { onMemorySelected(item) } }

        CommonMemoryCard(
            item = item,
            onClick = onClick
        )
    }
}
