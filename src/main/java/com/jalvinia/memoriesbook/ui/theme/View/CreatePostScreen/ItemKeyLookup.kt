/*
 * Turns a list index into a key by applying the key function to the item at that index; a bad
 * index throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
