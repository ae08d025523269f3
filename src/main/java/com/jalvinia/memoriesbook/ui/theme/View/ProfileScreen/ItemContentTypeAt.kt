package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

/** `LazyListScope.items` content type provider: applies the content type function to the item at the given index. */
class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * The index must be within items, or indexing throws; a null result means no content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
