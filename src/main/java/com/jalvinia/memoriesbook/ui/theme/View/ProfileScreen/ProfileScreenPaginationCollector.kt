/*
 * Watches list layout changes and, once the user scrolls near the end of the selected tab's list,
 * asks the view model for that tab's next page of posts. Each loader is skipped while a load for
 * it is running or after its posts have ended, so repeated layout emissions don't start duplicate
 * requests.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModel
import kotlinx.coroutines.flow.FlowCollector

private class ProfileScreenPaginationCollector(
    private val profileViewModel : ProfileViewModel,
    private val selectedTabIndex: MutableState<Int>,
    private val uiState: State<ProfileState>
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(value: LazyListLayoutInfo) {
        // An empty or unmeasured layout has no visible items, so nothing loads.
        val lastVisibleItemIndex = value.visibleItemsInfo.lastOrNull()?.index ?: return
        val totalItemCount = value.totalItemsCount
        // Loads within the last four items: with 20 items, index 16 or later loads, while lists of
        // two or fewer items never load.
        if (totalItemCount <= 2 || lastVisibleItemIndex < totalItemCount - 4) {
            return
        }

        // Tab 1 and other indices have no branch, so they never paginate.
        when (selectedTabIndex.readSelectedTabIndex()) {
            0 -> when {
                uiState.readUiState().isLoadingMorePublicPosts -> Unit
                uiState.readUiState().publicPostsEnded -> Unit
                else -> profileViewModel.loadMorePublicPosts()
            }

            2 -> when {
                uiState.readUiState().isLoadingMorePrivatePosts -> Unit
                uiState.readUiState().privatePostsEnded -> Unit
                else -> profileViewModel.loadMorePrivatePosts()
            }

            3 -> when {
                uiState.readUiState().isLoadingMoreSavedPosts -> Unit
                uiState.readUiState().savedPostsEnded -> Unit
                else -> profileViewModel.loadMoreSavedPosts()
            }
        }
    }
}
