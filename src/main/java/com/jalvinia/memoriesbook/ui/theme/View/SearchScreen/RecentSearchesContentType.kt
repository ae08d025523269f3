/*
 * Maps a list index to its item's content type; a null item throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

internal class RecentSearchesContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index]!!)
    }
}
