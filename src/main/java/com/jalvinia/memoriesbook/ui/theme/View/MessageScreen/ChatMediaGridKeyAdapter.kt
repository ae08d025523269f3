/*
 * Maps a grid index to a key by passing items[index] to key; indexes outside items throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MediaGridItem

internal class ChatMediaGridKeyAdapter(
    private val key: (index: Any?) -> Any?,
    private val items: List<MediaGridItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
