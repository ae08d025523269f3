/*
 * Renders one collection chip in the GIF library row. It reads the item at the index as a
 * GifCollectionWithItems and works out from the shared picker state whether the chip is selected
 * and whether it can be clicked. A click reports the collection id to the caller.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import com.jalvinia.memoriesbook.ui.theme.Model.GifCollectionWithItems
import com.jalvinia.memoriesbook.ui.theme.Model.GifLibrarySection
import com.jalvinia.memoriesbook.ui.theme.Model.GifPickerUiState

internal class GifLibraryChipsItemContent(

    private val items: List<Any?>,
    private val uiState: GifPickerUiState,
    private val onCollectionClick: (String) -> Unit,

    ) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        val collectionItem = items[index] as GifCollectionWithItems
        // Both conditions must hold, so a matching id still shows unselected while another section
        // is open.
        val selected = uiState.selectedSection == GifLibrarySection.COLLECTION &&
            uiState.selectedCollectionId == collectionItem.collection.id
        // The chip is disabled while its collection id is in pendingCollectionIds, which blocks
        // repeat clicks on it.
        val enabled = !uiState.pendingCollectionIds.contains(collectionItem.collection.id)

        FilterChip(
            selected = selected,
            onClick = { onCollectionClick(collectionItem.collection.id) },
            label = {
                Text(
                    text = collectionItem.collection.name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            },
            enabled = enabled,
            leadingIcon = {
                Icon(Icons.Default.Star, contentDescription = null)
            }
        )
    }

}
