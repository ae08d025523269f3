/*
 * Maps an index to its item's key; a null item gives null without calling key.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

internal class RecentSearchesKey(
    private val key: (Any) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.let(key)
    }
}
