/*
 * Maps a list index to a content type by applying the content-type function to items[index], which
 * may return null.
 */
package com.jalvinia.memoriesbook.ui.theme.View

class MovementItemsTypeLookupFirst(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
