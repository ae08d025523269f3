/*
 * Applies key to items[index], turning an item-key function into an index-based one.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

internal class KeyAtIndex2(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
