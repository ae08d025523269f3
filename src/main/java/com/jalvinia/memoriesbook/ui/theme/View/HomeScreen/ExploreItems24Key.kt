/*
 * The index selects the post and the wrapped function supplies its key; an out-of-range index
 * throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

// Helper class for items 24
private class ExploreItems24Key(private val key: (Posts) -> Any?, private val items: List<Posts>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
