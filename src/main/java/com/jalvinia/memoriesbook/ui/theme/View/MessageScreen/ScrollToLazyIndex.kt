/*
 * Animates the list to the given item index, suspending until the scroll ends.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToLazyIndex(
    listState: LazyListState,
    lazyIndex: Int
) {
    listState.animateScrollToItem(lazyIndex)
}
