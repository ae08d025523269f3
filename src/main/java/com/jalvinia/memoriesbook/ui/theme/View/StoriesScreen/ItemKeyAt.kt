/*
 * Maps a lazy-list index to a key by applying key to items[index].
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

private class ItemKeyAt<T>(
    private val key: (Any?) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
