/*
 * Adapts the feed's PostItem card to the post detail list. Like and save toggles are built against
 * PostDetailViewModel, and media taps open the media viewer. The likers action asks HomeViewModel
 * to fetch likers before calling the caller's handler. Each handler is remembered with the inputs
 * it uses as keys, so PostItem gets the same lambda across recompositions until those inputs
 * change.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseUser
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems.PostItem
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems.ShimmerPostItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel

/**
 * One post of the post detail list: the feed's post card, whose likes and saves go through the
 * detail list's own view model and whose media opens the media viewer.
 */
@Composable
fun postListItem(
    post: Posts,
    contentScale: ContentScale,
    taggedUsersMap: Map<String, Users>,
    homeViewModel: HomeViewModel,
    postDetailViewModel: PostDetailViewModel,
    navController: NavController,
    commentsViewModel: CommentsViewModel,
    currentUser: FirebaseUser?,
    onMoreClick: () -> Unit,
    onCommentClick: () -> Unit,
    onLikersClick: () -> Unit,
    onShareClick: () -> Unit,
    onTaggedUsersClick: () -> Unit
) {
    // The like and save handlers are rebuilt when the view model or the post changes, so a post
    // with new values gets fresh handlers.
    val onLikeClick = remember(postDetailViewModel, post) { likeToggleAction(postDetailViewModel, post) }
    val onSaveClick = remember(postDetailViewModel, post) { saveToggleAction(postDetailViewModel, post) }
    val onMediaClick = remember(navController) { OpenMediaViewerAt(navController) }
    // openFirstMedia is also keyed on the post because it opens this post's media, while
    // onMediaClick depends only on navController.
    val openFirstMedia = remember(navController, post) { OpenFirstMediaViewer(navController, post) }
    // Keyed on the current user as well as navController, so the author handler is rebuilt when
    // the signed-in user changes.
    val onAuthorClick = remember(currentUser, navController) { authorClickHandler(currentUser, navController) }
    // The likers fetch starts before onLikersClick runs. A full-screen request with a null url
    // does nothing.
    PostItem(
        post = post,
        contentScale = contentScale,
        homeViewModel = homeViewModel,
        onMenuClick = onMoreClick,
        onLikeClick = onLikeClick,
        onSendClick = onShareClick,
        onSaveClick = onSaveClick,
        onCommentClick = onCommentClick,
        onShowLikersClick = {
            homeViewModel.fetchLikersForPost(post)
            onLikersClick()
        },
        onMediaClick = onMediaClick,
        onVideoFullScreen = { url -> url?.let(openFirstMedia) },
        onTaggedUsersClick = onTaggedUsersClick,
        onAuthorClick = onAuthorClick,
        relatedUsersMap = taggedUsersMap
    )
}

/** The grey card shown while the detail list loads. */
@Composable
fun postListItemPlaceholder() = ShimmerPostItem()
