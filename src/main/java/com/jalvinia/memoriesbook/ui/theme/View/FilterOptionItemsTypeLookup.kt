/*
 * Turns a per-item content-type function into a per-index one by reading items[index]; the result
 * may be null.
 */
package com.jalvinia.memoriesbook.ui.theme.View

class FilterOptionItemsTypeLookup(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
