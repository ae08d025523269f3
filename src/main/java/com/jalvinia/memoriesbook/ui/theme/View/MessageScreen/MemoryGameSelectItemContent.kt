/*
 * Draws one grid cell of the memory game selection: it takes the post at the index, reads screen
 * state through memoryGameSelectScreenState and gives MemoryGamePostCard the post, its selected
 * flag and a select action.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameSelectViewModel

internal class MemoryGameSelectItemContent(
    private val items: List<Posts>,
    private val viewModel: MemoryGameSelectViewModel,
    private val uiStateDelegate: State<*>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val post = items[index]
        val uiState = memoryGameSelectScreenState(uiStateDelegate)
        // Only a post whose documentId equals selectedPostId is highlighted; if no post matches,
        // no cell shows as selected.
        val isSelected = post.documentId == uiState.selectedPostId

        val onSelect = remember(viewModel, post) {
            MemoryGameSelectAction(viewModel, post)
        }

        MemoryGamePostCard(
            post = post,
            isSelected = isSelected,
            onClick = onSelect
        )
    }
}
