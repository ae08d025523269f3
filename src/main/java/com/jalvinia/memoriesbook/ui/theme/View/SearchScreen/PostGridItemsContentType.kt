/*
 * Makes a per-result content-type function callable by index by fetching the search post result at
 * that index from items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult

private class PostGridItemsContentType(
    private val contentType: (item: SearchPostResult) -> Any?,
    private val items: List<SearchPostResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
