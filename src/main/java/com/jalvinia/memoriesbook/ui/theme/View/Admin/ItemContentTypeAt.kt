/*
 * Applies contentType to the item found at the given index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

private class ItemContentTypeAt(val contentType: (Any?) -> Any?, val items: List<Any?>):(Int) -> Any?{
    override fun invoke(index: Int) = contentType(items[index])
}
