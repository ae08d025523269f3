/*
 * Turns a per-user content-type function into an index-based one by looking up the item at that
 * index and passing it to contentType.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserWithFollowStatus

private class ConnectionsItemContentType(
    private val contentType: (UserWithFollowStatus) -> Any?,
    private val items: List<UserWithFollowStatus>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
