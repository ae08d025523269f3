/*
 * Builds the handler that opens the likers sheet for a post, asking the view model for that post's
 * likers first.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

private class ShowLikersAction(
    private val homeViewModel: HomeViewModel,
    private val post: Posts,
    private val showLikersSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        homeViewModel.fetchLikersForPost(post)
        // This handler only ever sets the flag to true, never back to false.
        showLikersSheet.value = true
    }
}

internal fun postLikersAction(homeViewModel: HomeViewModel, post: Posts, showLikersSheet: MutableState<Boolean>): () -> Unit =
    ShowLikersAction(homeViewModel, post, showLikersSheet)
