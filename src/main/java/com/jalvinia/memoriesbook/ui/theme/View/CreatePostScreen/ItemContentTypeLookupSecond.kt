/*
 * Fetches the item at the index and returns what the content-type function gives for it; a bad
 * index throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

class ItemContentTypeLookupSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
