/*
 * Turns a per-app key function into an index-based key lookup over the given app list.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class ItemKeyLookup(
    private val items: List<ResolvedShareApp>,
    private val key: (ResolvedShareApp) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
