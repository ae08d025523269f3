package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import kotlin.jvm.internal.Lambda

// Resolves the content type of the post result item at a given grid index.
class PostResultGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * index must be within items' bounds; List access throws IndexOutOfBoundsException otherwise.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
