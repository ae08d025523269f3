/*
 * Maps a grid index to its item's content type; bad indexes throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

class ItemContentTypeAt<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
