/*
 * A content-type function that returns null for every item, whatever its value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

public object TaggedUsersNoContentType: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
