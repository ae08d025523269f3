/*
 * Turns a per-user key function into an index-based one: each index maps to its item in items,
 * then to key's result.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserWithFollowStatus

private class ConnectionsItemKey(
    private val key: (UserWithFollowStatus) -> Any?,
    private val items: List<UserWithFollowStatus>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = key(items[it])
}
