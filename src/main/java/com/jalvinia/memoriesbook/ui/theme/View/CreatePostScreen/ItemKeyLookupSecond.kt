/*
 * Returns the key function's result for the item at the index; an out-of-range index throws.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

class ItemKeyLookupSecond(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
