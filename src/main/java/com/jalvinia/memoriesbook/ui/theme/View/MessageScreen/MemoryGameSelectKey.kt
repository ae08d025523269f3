/*
 * Maps a grid index to a non-null key by applying key to the post at that index in items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

internal class MemoryGameSelectKey(
    private val key: (Posts) -> Any,
    private val items: List<Posts>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
