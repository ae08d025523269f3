/*
 * Maps a list index to a key by applying the key function to items[index].
 */
package com.jalvinia.memoriesbook.ui.theme.View

class MovementItemsKeyLookupSecond(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
