/*
 * Draws one story viewer row in a lazy list by looking up the slot's index in the held list.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalvinia.memoriesbook.ui.theme.Model.StoryViewer

internal class StoryViewerItemContent(
    private val items: List<StoryViewer>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless index is below items.size.
        val viewer: StoryViewer = items[index]
        StoryViewerRow(viewer)
    }
}
