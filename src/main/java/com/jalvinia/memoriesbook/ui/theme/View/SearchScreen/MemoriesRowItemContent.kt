/*
 * Draws the memory thumbnail at a given index of a lazy row and wires its click to onPostClick
 * with that post's documentId.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

internal class MemoriesRowItemContent(
    private val items: List<Posts>,
    private val onPostClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index]
        // Remembered with the callback and post as keys, so the same handler is reused across
        // recompositions until either one changes.
        val onClick = remember(onPostClick, post) { MemoriesLazyRowPostClick(onPostClick, post) }
        MemoryThumbnail(post, onClick)
    }
}
