/*
 * Adapts an item-based content-type function into an index-based one over items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An out-of-range index throws.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
