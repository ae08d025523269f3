/*
 * Adapts a key function taking an index and a URI into the index-only form a lazy list expects.
 */
package com.jalvinia.memoriesbook.ui.theme.View.WelcomeMessage

internal class PhotoCarouselItemKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
