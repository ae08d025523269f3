/*
 * Returns null for every item, so no item gets a content type.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
