/*
 * A click handler for a post-result grid cell that passes the captured result's postId to
 * onPostClick whenever it is invoked.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult

internal class PostResultGridPostClick(
    private val onPostClick: (String) -> Unit,
    private val post: SearchPostResult
) : () -> Unit {
    override fun invoke() {
        onPostClick(post.postId)
    }
}
