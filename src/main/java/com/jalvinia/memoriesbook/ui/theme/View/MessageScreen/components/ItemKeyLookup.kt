/*
 * Turns an item-based key function into an index-based lookup over items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
