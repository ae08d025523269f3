package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.Model.HomeState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the last visible item index and asks for another page when the list nears its end.
 */
private class LoadMoreOnScrollCollector(
    private val lazyListState: LazyListState,
    private val homeViewModel: HomeViewModel,
    private val uiState: State<HomeState>
) : FlowCollector<Int?> {
    /**
     * A null index or an empty list triggers nothing.
     */
    override suspend fun emit(value: Int?) {
        val totalItemsCount = lazyListState.layoutInfo.totalItemsCount
        val canLoadMoreRegular =
            !uiState.value.isLoadingMore && !uiState.value.postsEnded
        val canLoadMoreCurated =
            !uiState.value.coldStart.isLoadingMoreCurated && !uiState.value.coldStart.curatedEnded

        if (value != null && totalItemsCount > 0) {
            val lastVisibleItemIndex = value
            // Start loading once the last visible item is within 5 items of the end
            val loadThreshold = totalItemsCount - 5
            // Either the regular feed or the curated feed having more to load is enough to request
            // another page.
            if (lastVisibleItemIndex >= loadThreshold && (canLoadMoreRegular || canLoadMoreCurated)) {
                homeViewModel.loadMorePosts()
            }
        }
    }
}

/** Asks for the next page when the last visible row comes within five rows of the end. */
internal fun loadMoreOnScroll(lazyListState: LazyListState, homeViewModel: HomeViewModel, uiState: State<HomeState>): FlowCollector<Int?> =
    LoadMoreOnScrollCollector(lazyListState, homeViewModel, uiState)
