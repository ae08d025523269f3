/*
 * Drives paging as the list scrolls. Each emitted layout is checked, and the view model loads the
 * next page when the last visible row is near the end, no initial or follow-up load is running,
 * and more posts exist. The three readers below take each flag's current value at the moment of
 * every emit.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel

import kotlinx.coroutines.flow.FlowCollector

private class VisibleItemsCollector (
    private val postDetailViewModel: PostDetailViewModel,
    private val initialLoadingState: State<Boolean>,
    private val loadingMoreState: State<Boolean>,
    private val hasMorePostsState: State<Boolean>
) : FlowCollector<LazyListLayoutInfo> {

    override suspend fun emit(value: LazyListLayoutInfo) {
        // If the layout has no visible items, the method returns without loading anything.
        val lastVisibleItemIndex = value.visibleItemsInfo.lastOrNull()?.index ?: return
        val totalItemsCount = value.totalItemsCount
        val shouldLoadMore =
            !isInitialLoading(initialLoadingState) &&
                !isLoadingMore(loadingMoreState) &&
                hasMorePosts(hasMorePostsState) &&
                totalItemsCount > 0 &&
                lastVisibleItemIndex >= totalItemsCount - 3

        if (shouldLoadMore) {
            postDetailViewModel.loadMorePosts()
        }
    }
}

private fun isInitialLoading(state: State<Boolean>) = state.value

private fun isLoadingMore(state: State<Boolean>) = state.value

private fun hasMorePosts(state: State<Boolean>) = state.value
