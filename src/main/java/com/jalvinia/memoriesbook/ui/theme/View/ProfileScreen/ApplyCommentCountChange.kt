/*
 * Applies a comment-count delta to the view model's post data and also to the locally selected
 * post. This way a screen showing that post gets the new count without reloading it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentCountUiEvent
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel

fun applyCommentCountChange(
    event: CommentCountUiEvent,
    postDetailViewModel: PostDetailViewModel,
    selectedPostState: MutableState<Posts?>
) {
    postDetailViewModel.adjustPostCommentCount(event.postId, event.delta)
    setSelectedPost(
        selectedPostState = selectedPostState,
        post = getSelectedPost(selectedPostState)
            ?.let { current ->
                if (current.documentId == event.postId) {
                    // The count is clamped at zero: for example, a count of 1 with a delta of -2
                    // gives -1, which becomes 0. A selected post with a different document id is
                    // kept as it is.
                    current.copy(commentCount = (current.commentCount + event.delta).coerceAtLeast(0))
                } else {
                    current
                }
            }
    )
}
