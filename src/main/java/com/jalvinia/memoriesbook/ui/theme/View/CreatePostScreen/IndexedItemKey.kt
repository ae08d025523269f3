/*
 * Turns a key function that takes an index and a Uri into one that needs only the index, looking
 * up the Uri in items.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import android.net.Uri

internal class IndexedItemKey(
    private val key: (Int, Uri) -> Any,
    private val items: List<Uri>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
