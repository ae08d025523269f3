/*
 * Renders one row of a lazy friend list by index. The row is marked selected when the friend's uid
 * is in the selected set, and a tap passes that option to the callback.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class FriendItemContent(
    private val items: List<ShareFriendOption>,
    private val selectedFriendIds: Set<String>,
    private val onFriendSelect: (ShareFriendOption) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val option = items[index]
        // The click lambda is remembered on the callback and option, so it keeps its identity
        // across recompositions until either one changes.
        SelectableFriendItem(
            option = option,
            isSelected = option.friend.uid in selectedFriendIds,
            onClick = remember(onFriendSelect, option) { { onFriendSelect(option) } },
        )
    }
}
