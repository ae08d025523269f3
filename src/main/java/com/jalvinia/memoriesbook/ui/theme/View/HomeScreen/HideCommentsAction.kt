/*
 * Closes the comment view by stopping the view model's comment listener and then clearing the flag
 * that shows video comments.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel

private fun hideComments(
    commentsViewModel: CommentsViewModel,
    showVideoComments: MutableState<Boolean>,
) {
    commentsViewModel.stopListeningComments()
    showVideoComments.value = false
}
