/*
 * Turns a per-item key function into an index-based one by applying it to items[index].
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

// Helper class for items 20
private class ExploreItems20Key(private val key: (String?) -> Any?, private val items: List<String?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
