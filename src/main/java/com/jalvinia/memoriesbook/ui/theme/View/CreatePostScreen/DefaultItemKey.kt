/*
 * Returns null for every item, so no item gets its own key.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
