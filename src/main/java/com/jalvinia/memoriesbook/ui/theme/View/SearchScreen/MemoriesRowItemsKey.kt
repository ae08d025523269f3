/*
 * Maps an index to the key of the post at that position in items, using the supplied non-null key
 * function.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class MemoriesRowItemsKey(
    private val key: (item: Posts) -> Any,
    private val items: List<Posts>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
