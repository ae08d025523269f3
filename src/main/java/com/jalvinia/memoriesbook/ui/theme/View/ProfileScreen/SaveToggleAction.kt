/*
 * Wraps a save toggle for one listed post as a callback that takes no arguments. Each call
 * forwards the captured post's document id to the view model's save toggle.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel

private class SaveToggleAction(
    private val postDetailViewModel: PostDetailViewModel,
    private val listedPost: Posts
) : () -> Unit {

    override fun invoke() {
        postDetailViewModel.toggleSave(listedPost.documentId)
    }
}

internal fun saveToggleAction(postDetailViewModel: PostDetailViewModel, listedPost: Posts): () -> Unit = SaveToggleAction(postDetailViewModel, listedPost)
