/*
 * Resolves a list index to a content type by applying the wrapped function to that post.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class TrendingPostItems3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Posts>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
