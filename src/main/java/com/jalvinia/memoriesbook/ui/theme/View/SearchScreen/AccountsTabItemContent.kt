/*
 * Renders the accounts-tab list entry at a given index by handing the matching user result and
 * both callbacks unchanged to UserResultRow.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

internal class AccountsTabItemContent(
    private val items: List<SearchUserResult>,
    private val onFollowToggle: (SearchUserResult) -> Unit,
    private val onUserClick: (SearchUserResult) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, since an out-of-range index throws here; the scope
        // argument is never used.
        val result = items[index]
        UserResultRow(
            user = result,
            onFollowToggle = onFollowToggle,
            onUserClick = onUserClick
        )
    }
}
