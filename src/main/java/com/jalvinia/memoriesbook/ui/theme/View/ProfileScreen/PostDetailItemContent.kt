/*
 * Renders one entry of a post list through PostItem and turns each of its user actions into a
 * callback. A callback either calls a view model, navigates by route, or writes the tapped post
 * into the shared selectedPostForActions holder and raises one of the sheet flags. The caller that
 * owns those MutableState values reads the flags to show the matching sheet. Each callback is
 * remembered against the values it captures, so recompositions for the same post hand PostItem the
 * same lambda instances.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems.PostItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel
import com.google.firebase.auth.FirebaseUser

/**
 * Holds only references, and every MutableState passed in is shared with the caller, so writes
 * made here are seen by the composable that created them.
 */
class PostDetailItemContent(
    private val items: List<Posts>,
    private val contentScale: ContentScale,
    private val homeViewModel: HomeViewModel,
    private val postDetailViewModel: PostDetailViewModel,
    private val navController: NavController,
    private val commentsViewModel: CommentsViewModel,
    private val currentUser: FirebaseUser?,
    private val taggedUsersMap: State<Map<String, String>>,
    private val selectedPostForActions: MutableState<Posts?>,
    private val showOptionsSheet: MutableState<Boolean>,
    private val showShareSheet: MutableState<Boolean>,
    private val showCommentSheet: MutableState<Boolean>,
    private val showLikersSheet: MutableState<Boolean>,
    private val showTaggedUsersSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index]
        // Reading value during composition makes this item recompose whenever the tagged-user map
        // changes.
        val map = taggedUsersMap.value

        val onOptionsClick = remember(post) {
            {
                // The post is stored before the flag is raised so the sheet opens already knowing
                // which post it acts on, and the other sheet callbacks keep the same order.
                selectedPostForActions.value = post
                showOptionsSheet.value = true
            }
        }
        val onLikeClick = remember(postDetailViewModel, post) {
            { postDetailViewModel.toggleLike(post) }
        }
        val onShareClick = remember(post) {
            {
                selectedPostForActions.value = post
                showShareSheet.value = true
            }
        }
        val onSaveClick = remember(postDetailViewModel, post) {
            { postDetailViewModel.toggleSave(post) }
        }
        val onCommentClick = remember(post, navController, commentsViewModel) {
            {
                selectedPostForActions.value = post
                // Comments for this post id are requested before the sheet is shown.
                commentsViewModel.loadComments(post.postId)
                showCommentSheet.value = true
            }
        }
        val onLikersClick = remember(post, homeViewModel) {
            {
                selectedPostForActions.value = post
                homeViewModel.fetchLikers(post)
                showLikersSheet.value = true
            }
        }
        // The viewer opens on the clicked url's place among the post's media.
        val onMediaClick = remember(navController, post) {
            { url: String, type: String ->
                OpenMediaViewerAt(navController)(post, post.mediaUrls.indexOf(url).coerceAtLeast(0))
            }
        }
        // The page index goes straight into the route, so post "p1" at page 2 navigates to
        // "post_media/p1/2". onMediaClick instead falls back to page 0 when the url is missing
        // from mediaUrls, because indexOf gives -1 and it is coerced up to 0.
        val onMediaPageClick = remember(navController, post) {
            { page: Int -> navController.navigate("post_media/${post.postId}/$page") }
        }
        val onTaggedUsersClick = remember(post) {
            {
                selectedPostForActions.value = post
                showTaggedUsersSheet.value = true
            }
        }
        // Own profile opens the profile screen, anyone else opens their user profile
        val onUserClick = remember(currentUser, navController) {
            { userId: String ->
                if (userId == currentUser?.uid) {
                    navController.navigate("profile_screen")
                } else {
                    navController.navigate("user_profile/$userId")
                }
            }
        }

        // Arguments are positional, so their order must match PostItem's parameter list.
        PostItem(
            post,
            contentScale,
            homeViewModel,
            onOptionsClick,
            onLikeClick,
            onShareClick,
            onSaveClick,
            onCommentClick,
            onLikersClick,
            onMediaClick,
            onMediaPageClick,
            onTaggedUsersClick,
            onUserClick,
            map
        )
    }
}
