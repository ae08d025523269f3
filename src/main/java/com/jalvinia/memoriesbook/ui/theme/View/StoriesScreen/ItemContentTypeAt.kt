/*
 * Maps a lazy-list index to a content type by applying contentType to items[index].
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

private class ItemContentTypeAt<T>(
    private val contentType: (Any?) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
