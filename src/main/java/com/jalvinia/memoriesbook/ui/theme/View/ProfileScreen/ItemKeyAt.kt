package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

/** `LazyListScope.items` key provider: applies the item key function to the item at the given index. */
class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must be within items, or indexing throws; keys should be unique across items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
