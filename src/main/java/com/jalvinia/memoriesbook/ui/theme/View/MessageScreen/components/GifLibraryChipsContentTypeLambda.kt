/*
 * Maps a chip row position to the content type of the item at that position.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

internal class GifLibraryChipsContentTypeLambda(

    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,

    ) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        contentType(items[index])

}
