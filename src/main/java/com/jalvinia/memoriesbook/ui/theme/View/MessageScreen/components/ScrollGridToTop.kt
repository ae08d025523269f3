/*
 * Animates a lazy grid back to its first item, suspending until done.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun scrollGridToTop(gridState: LazyGridState) {
    gridState.animateScrollToItem(0)
}
