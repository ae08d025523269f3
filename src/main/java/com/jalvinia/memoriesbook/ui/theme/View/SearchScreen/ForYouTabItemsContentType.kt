/*
 * Converts a content-type function over search users into the index-taking form a lazy list
 * expects, looking each index up in items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult

private class ForYouTabItemsContentType(
    private val contentType: (item: SearchUserResult) -> Any?,
    private val items: List<SearchUserResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
