/*
 * Lets a content-type function written per post be called per index by reading the post at that
 * index from items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class MemoriesRowItemsContentType(
    private val contentType: (item: Posts) -> Any?,
    private val items: List<Posts>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
