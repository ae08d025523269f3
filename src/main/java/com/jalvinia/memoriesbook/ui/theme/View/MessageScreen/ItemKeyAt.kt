/*
 * Turns an item-key lambda into a lookup by index; out-of-range indices throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

private class ItemKeyAt(
    val key: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
