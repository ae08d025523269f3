/*
 * Maps a grid index to a content type by passing items[index] to contentType; indexes outside
 * items throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MediaGridItem

internal class ChatMediaGridContentTypeAdapter(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<MediaGridItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
