/*
 * Wraps a like toggle for one listed post as a callback that takes no arguments. Each call passes
 * the captured post's document id to the view model's toggle.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel

private class LikeToggleAction(
    private val postDetailViewModel: PostDetailViewModel,
    private val listedPost: Posts
) : () -> Unit {

    override fun invoke() {
        postDetailViewModel.toggleLike(listedPost.documentId)
    }
}

internal fun likeToggleAction(postDetailViewModel: PostDetailViewModel, listedPost: Posts): () -> Unit = LikeToggleAction(postDetailViewModel, listedPost)
