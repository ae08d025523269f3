/*
 * Turns a per-user key function into an index-based one by reading items at that index; the result
 * is never null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

private class AccountsTabItemsKey(
    private val key: (item: SearchUserResult) -> Any,
    private val items: List<SearchUserResult>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
