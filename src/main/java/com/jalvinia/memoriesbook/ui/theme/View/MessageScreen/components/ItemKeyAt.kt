package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

/**
 * Maps a grid index to the key of the item at that index.
 */
class ItemKeyAt<T : Any>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException. A null returned by key is passed on
     * unchanged.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
