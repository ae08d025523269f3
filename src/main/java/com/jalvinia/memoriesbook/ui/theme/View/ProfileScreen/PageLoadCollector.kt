/*
 * Checks each grid layout snapshot to decide whether to ask the view model for another page of
 * posts. Tab 0 loads public posts, tab 2 loads private posts and tab 3 loads saved posts.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModel

import kotlinx.coroutines.flow.FlowCollector

// Requests the next page of the current tab once the grid is scrolled near its end.
internal class PageLoadCollector(
    private val page: Int,
    private val profileViewModel: ProfileViewModel,
    private val uiStateDelegate: State<ProfileState>
) : FlowCollector<LazyGridLayoutInfo> {
    override suspend fun emit(layoutInfo: LazyGridLayoutInfo) {
        // Before any items are laid out there is no last visible item, so nothing is requested.
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull() ?: return
        val totalItems = layoutInfo.totalItemsCount
        // A request fires once the last visible item is among the final four. For example, with 20
        // items, index 16 or higher fires. Lists of two or fewer items never fire.
        if (totalItems > 2 && lastVisibleItem.index >= totalItems - 4) {
            // Page 1 and any other index have no branch, so they never request more items.
            when (page) {
                // The loading and ended flags are read again on every emission. This stops repeat
                // requests while a page is still loading or after the list has ended.
                0 -> if (!uiStateDelegate.value.isLoadingMorePublicPosts && !uiStateDelegate.value.publicPostsEnded) profileViewModel.loadMorePublicPosts()
                2 -> if (!uiStateDelegate.value.isLoadingMorePrivatePosts && !uiStateDelegate.value.privatePostsEnded) profileViewModel.loadMorePrivatePosts()
                3 -> if (!uiStateDelegate.value.isLoadingMoreSavedPosts && !uiStateDelegate.value.savedPostsEnded) profileViewModel.loadMoreSavedPosts()
            }
        }
    }
}
