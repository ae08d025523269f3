/*
 * Maps a list index to the content type of the item at that index. An index outside items throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

class ItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
