/*
 * Maps an item index to a content type, giving every item null after indexing into items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri

internal class IndexedItemContentType(
    private val items: List<Uri>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
