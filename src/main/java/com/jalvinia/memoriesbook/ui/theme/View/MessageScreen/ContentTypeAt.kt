/*
 * Adapts a per-item content-type lambda into a lookup by index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

private class ContentTypeAt(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
