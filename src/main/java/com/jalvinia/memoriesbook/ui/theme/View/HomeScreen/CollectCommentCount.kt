/*
 * Applies a comment-count change to both the view model's post list and a separately held
 * standalone post, so the two counts stay in step.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentCountUiEvent
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

private suspend fun collectCommentCount(
    viewModel: HomeViewModel,
    event: CommentCountUiEvent,
    standalonePostState: MutableState<Posts?>,
) {
    viewModel.adjustPostCommentCount(event.postId, event.delta)

    // A null standalone post stays null, and a post with a different id is kept unchanged; only a
    // matching post gets a new count.
    standalonePostState.value = standalonePostState.value
        ?.let { post ->
            if (post.documentId == event.postId) {
                // Clamped at zero, so a count of 1 with delta -3 becomes 0, not -2.
                post.copy(commentCount = (post.commentCount + event.delta).coerceAtLeast(0L))
            } else {
                post
            }
        }
}
