/*
 * Turns a per-app content-type function into an index-based lookup over a fixed app list, which is
 * the form lazy lists expect.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class ItemContentTypeLookup(
    private val items: List<ResolvedShareApp>,
    private val contentType: (ResolvedShareApp) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
