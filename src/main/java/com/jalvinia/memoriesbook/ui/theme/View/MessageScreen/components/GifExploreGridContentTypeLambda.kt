/*
 * Maps a grid position to the content type of the item at that position by passing that item to
 * the wrapped function.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

internal class GifExploreGridContentTypeLambda(

    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,

    ) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        contentType(items[index])

}
