/*
 * Applies a comment-count change both to the view model's posts and to the selected post, so the
 * two agree.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentCountUiEvent
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

suspend fun handleCommentCountEvent(
    homeViewModel: HomeViewModel,
    selectedPost: MutableState<Posts?>,
    event: CommentCountUiEvent
) {
    homeViewModel.adjustPostCommentCount(
        postId = event.postId,
        delta = event.delta
    )

    selectedPost.value = selectedPost.value?.let { post ->
        if (post.documentId == event.postId) {
            // The result is clamped at zero, so a count of 1 with delta -3 becomes 0, not -2; a
            // null selection stays null.
            post.copy(commentCount = (post.commentCount + event.delta).coerceAtLeast(0L))
        } else {
            post
        }
    }
}
