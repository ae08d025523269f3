/*
 * Turns a per-item content-type function into an index lookup over items. Indexes outside items
 * throw.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

public class TaggedUsersContentTypeSelector<T>(private val contentType: (T) -> Any?, private val items: List<T>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
