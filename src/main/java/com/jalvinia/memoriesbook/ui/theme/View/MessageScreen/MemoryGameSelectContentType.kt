/*
 * Maps a grid index to a content type by looking up the post at that index and applying
 * contentType.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class MemoryGameSelectContentType(
    private val contentType: (Posts) -> Any?,
    private val items: List<Posts>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
