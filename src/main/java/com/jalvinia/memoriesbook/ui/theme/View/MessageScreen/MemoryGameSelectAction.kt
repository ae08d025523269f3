/*
 * Click handler that, when invoked, selects the bound post in the view model by passing the post's
 * documentId to selectPost.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameSelectViewModel

internal class MemoryGameSelectAction(
    private val viewModel: MemoryGameSelectViewModel,
    private val post: Posts
) : () -> Unit {
    override fun invoke() {
        viewModel.selectPost(post.documentId)
    }
}
