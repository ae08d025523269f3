/*
 * Converts a per-result key function into one taking an index, using the search post result stored
 * at that index in items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult

private class PostGridItemsKey(
    private val key: (item: SearchPostResult) -> Any,
    private val items: List<SearchPostResult>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
