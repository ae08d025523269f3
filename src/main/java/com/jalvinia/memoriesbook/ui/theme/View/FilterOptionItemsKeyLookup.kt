/*
 * Turns a per-item key function into a per-index one by reading items[index] first.
 */
package com.jalvinia.memoriesbook.ui.theme.View

class FilterOptionItemsKeyLookup(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
