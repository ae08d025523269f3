/*
 * The index picks a post from the list and the wrapped function gives its content type, so an
 * out-of-range index throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

// Helper class for items 30
private class ExploreItems30ContentType(private val contentType: (Posts) -> Any?, private val items: List<Posts>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
