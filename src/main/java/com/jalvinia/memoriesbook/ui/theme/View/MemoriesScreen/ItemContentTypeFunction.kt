package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

// Maps an item index to the content type of the item at that index.
internal class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * Throws for an index outside items; items that share a content type may reuse each other's
     * compositions.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
