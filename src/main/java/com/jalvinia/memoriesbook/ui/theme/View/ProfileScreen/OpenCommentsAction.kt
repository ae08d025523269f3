/*
 * Opens the comments for one post. The post is always recorded as selected first. A video post
 * then navigates to the media viewer route with a flag asking it to open comments, while any other
 * post starts a comment fetch and raises the comment sheet flag.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel

private class OpenCommentsAction(
    private val listedPost: Posts,
    private val navController: NavController,
    private val commentsViewModel: CommentsViewModel,
    private val selectedPostState: MutableState<Posts?>,
    private val showCommentSheetState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        setSelectedPost(selectedPostState = selectedPostState, post = listedPost)
        // Only the exact media type "video" takes the navigation path; every other value uses the
        // in-screen sheet.
        if (listedPost.mediaType == "video") {
            navController.navigate("media_viewer/${listedPost.documentId}/0?openComments=true")
        } else {
            commentsViewModel.fetchCommentsForPost(post = listedPost)
            setShowCommentSheet(showCommentSheetState = showCommentSheetState, show = true)
        }
    }
}
