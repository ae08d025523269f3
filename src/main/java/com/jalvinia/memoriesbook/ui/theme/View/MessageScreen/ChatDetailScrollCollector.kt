/*
 * Decides, for each emitted list layout, whether to ask the view model for more messages. It reads
 * the bottom position from the layout info and the top position from the list state. It reads the
 * jump-mode, loading and all-loaded flags fresh on every emit. Outside jump mode, only nearing the
 * bottom triggers a load.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel
import kotlinx.coroutines.flow.FlowCollector

// Number of items from either end of the list at which more messages are requested.
private const val THRESHOLD = 3

internal class ChatDetailScrollCollector(
    private val listState: LazyListState,
    private val chatDetailViewModel: ChatDetailViewModel,
    private val isJumpModeActiveState: State<Boolean>,
    private val isLoadingMoreState: State<Boolean>,
    private val allMessagesLoadedState: State<Boolean>,
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(layoutInfo: LazyListLayoutInfo) {
        if (layoutInfo.visibleItemsInfo.isEmpty()) return

        val lastItem = layoutInfo.visibleItemsInfo.last()

        val lastItemIndex = lastItem.index
        val totalItemCount = layoutInfo.totalItemsCount

        // With 50 items and a threshold of 3, this needs the last visible index to be at least 47.
        val isAtBottom = lastItemIndex >= totalItemCount - THRESHOLD
        val isAtTop = listState.firstVisibleItemIndex < THRESHOLD

        val inJumpMode = isJumpModeActiveState.value

        val loadingMore = isLoadingMoreState.value
        if (!inJumpMode) {
            if (isAtBottom && !loadingMore && !allMessagesLoadedState.value) {
                chatDetailViewModel.loadMoreMessages()
            }
        } else {
            // Jump mode ignores the all-loaded flag, and the bottom wins when both ends hold.
            if (!loadingMore) {
                if (isAtBottom) {
                    chatDetailViewModel.loadOlderMessagesInJumpMode()
                } else if (isAtTop) {
                    chatDetailViewModel.loadNewerMessagesInJumpMode()
                }
            }
        }
    }
}
