/*
 * Maps a grid position to the key that the wrapped function gives for the item there.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

internal class GifExploreGridKeyLambda(

    private val key: (Any?) -> Any,
    private val items: List<Any?>,

    ) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])

}
