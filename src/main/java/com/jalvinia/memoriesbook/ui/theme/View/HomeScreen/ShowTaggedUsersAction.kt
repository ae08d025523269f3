/*
 * Builds the handler that opens the tagged-users sheet for a post by setting shared Compose state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class ShowTaggedUsersAction(
    private val post: Posts,
    private val selectedPost: MutableState<Posts?>,
    private val showTaggedUsersSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The post is stored first, so the selection is already set when the sheet flag turns
        // true.
        selectedPost.value = post
        showTaggedUsersSheet.value = true
    }
}

internal fun postTaggedUsersAction(post: Posts, selectedPost: MutableState<Posts?>, showTaggedUsersSheet: MutableState<Boolean>): () -> Unit =
    ShowTaggedUsersAction(post, selectedPost, showTaggedUsersSheet)
