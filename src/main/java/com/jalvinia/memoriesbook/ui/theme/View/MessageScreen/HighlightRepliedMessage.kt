/*
 * Animates the list to the item and waits for that scroll to end. Only then does it set the
 * highlight ID, holding it for 1500 ms before resetting it to null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun highlightRepliedMessage(
    listState: LazyListState,
    lazyIndex: Int,
    repliedToId: String,
    highlightedMessageId: MutableState<String?>
) {
    listState.animateScrollToItem(lazyIndex)
    highlightedMessageId.value = repliedToId
    delay(1500)
    highlightedMessageId.value = null
}
