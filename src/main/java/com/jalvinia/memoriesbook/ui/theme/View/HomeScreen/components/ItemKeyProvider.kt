/*
 * Adapts a key function that takes an index and its item into a lookup by index alone over a fixed
 * item list.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal class ItemKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(
            index,
            items[index]
        )
    }
}
