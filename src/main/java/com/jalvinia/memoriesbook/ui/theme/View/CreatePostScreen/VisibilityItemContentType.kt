/*
 * Maps a list index to a content type by applying contentType to the user at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class VisibilityItemContentType(
    private val contentType: (Users) -> Any?,
    private val items: List<Users>,
) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
