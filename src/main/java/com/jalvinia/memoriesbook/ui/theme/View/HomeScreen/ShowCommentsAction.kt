/*
 * Builds the handler that opens the comment sheet for a post: it starts loading comments, records
 * the post as the selected one, then shows the sheet.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShowCommentsAction(
    private val commentsViewModel: CommentsViewModel,
    private val post: Posts,
    private val scope: CoroutineScope,
    private val selectedPost: MutableState<Posts?>,
    private val commentSheetState: SheetState
) : () -> Unit {
    override fun invoke() {
        commentsViewModel.fetchCommentsForPost(post)
        // The post is stored before the sheet is shown, so the selection is already set when the
        // sheet appears.
        selectedPost.value = post
        // show() suspends while the sheet animates, so it runs in the given scope and invoke
        // returns at once; cancelling that scope stops it.
        scope.launch { commentSheetState.show() }
    }
}

internal fun postCommentAction(commentsViewModel: CommentsViewModel, post: Posts, scope: CoroutineScope, selectedPost: MutableState<Posts?>, commentSheetState: SheetState): () -> Unit =
    ShowCommentsAction(commentsViewModel, post, scope, selectedPost, commentSheetState)
