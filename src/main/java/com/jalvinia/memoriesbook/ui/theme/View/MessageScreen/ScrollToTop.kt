/*
 * Animates the list back to its first item, index 0.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToTop(
    listState: LazyListState
) {
    listState.animateScrollToItem(0)
}
