/*
 * Turns an index into a content type by applying contentType to the item at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

internal class ContentTypeAtIndex2(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
