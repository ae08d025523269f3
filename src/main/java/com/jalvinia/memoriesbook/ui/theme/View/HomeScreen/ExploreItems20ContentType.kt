/*
 * Turns a per-item content-type function into an index-based one by applying it to items[index].
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

// Helper class for items 20
private class ExploreItems20ContentType(private val contentType: (String?) -> Any?, private val items: List<String?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
