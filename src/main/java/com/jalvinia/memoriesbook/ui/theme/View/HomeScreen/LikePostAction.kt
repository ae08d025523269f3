/*
 * Binds a post and a HomeViewModel into a no-argument callback that forwards the post to
 * onPostLikeClicked; postLikeAction is the only way to create it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

private class LikePostAction(
    private val homeViewModel: HomeViewModel,
    private val post: Posts,
) : () -> Unit {
    override fun invoke() {
        homeViewModel.onPostLikeClicked(post)
    }
}

internal fun postLikeAction(homeViewModel: HomeViewModel, post: Posts): () -> Unit = LikePostAction(homeViewModel, post)
