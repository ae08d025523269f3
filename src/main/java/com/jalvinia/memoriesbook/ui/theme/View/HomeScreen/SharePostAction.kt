/*
 * Builds a no-argument callback that marks a post as selected and raises the share-sheet flag;
 * both are MutableState, so composables reading them recompose.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class SharePostAction(
    private val post: Posts,
    private val selectedPost: MutableState<Posts?>,
    private val showShareSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The post is set before the flag so any reader reacting to showShareSheet finds
        // selectedPost already filled.
        selectedPost.value = post
        showShareSheet.value = true
    }
}

internal fun postShareAction(post: Posts, selectedPost: MutableState<Posts?>, showShareSheet: MutableState<Boolean>): () -> Unit =
    SharePostAction(post, selectedPost, showShareSheet)
