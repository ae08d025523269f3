/*
 * Turns a list index into a content type by passing the item at that index to the given function;
 * an out-of-range index throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
