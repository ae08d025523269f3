package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

// Maps an item index to the key of the item at that index.
internal class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    /**
     * Throws for an index outside items; the key lambda must return values that stay unique and
     * stable across the list.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
