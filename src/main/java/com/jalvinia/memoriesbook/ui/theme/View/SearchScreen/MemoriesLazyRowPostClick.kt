/*
 * A click handler object for a memory thumbnail that sends the captured post's documentId to
 * onPostClick each time it is invoked.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

internal class MemoriesLazyRowPostClick(
    private val onPostClick: (String) -> Unit,
    private val post: Posts
) : () -> Unit {
    override fun invoke() {
        onPostClick(post.documentId)
    }
}
