/*
 * Watches lazy-list layout snapshots and asks the search view model for more users when the list
 * nears its end.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel
import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreCollector(private val viewModel: SearchViewModel) : FlowCollector<LazyListLayoutInfo> {
    // Requests the next page once one of the last three items is visible.
    override suspend fun emit(value: LazyListLayoutInfo) {
        val lastVisibleItem = value.visibleItemsInfo.lastOrNull() ?: return
        val totalItems = value.totalItemsCount
        // With 20 items, indices 17 to 19 qualify. An empty list never triggers, and every
        // emission that qualifies calls loadMoreUsers again.
        if (totalItems > 0 && lastVisibleItem.index >= totalItems - 3) {
            viewModel.loadMoreUsers()
        }
    }
}
