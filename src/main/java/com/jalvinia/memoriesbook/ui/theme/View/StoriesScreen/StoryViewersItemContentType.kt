/*
 * Maps an index i to contentType(items[i]); an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

class StoryViewersItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override operator fun invoke(i: Int): Any? = contentType(items[i])

}
