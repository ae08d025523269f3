/*
 * Shows one post full screen, either as a swipeable image pager or as a video player with a
 * comments panel. The post is taken from the home view model's feed list when it is there;
 * otherwise a repository fetch by id fills a local standalone copy, and until a post exists the
 * screen shows a spinner or a fallback text. Effects keyed on the resolved post's id and type load
 * comments, open the panel on launch and turn a route seek request into a pending seek for the
 * player. Like clicks and comment count events go to the feed through the view model and are
 * mirrored by hand into the standalone copy. Landscape shows comments in a side panel inside the
 * video box, portrait in a modal bottom sheet, and both share the player's position and pending
 * seek state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.CommentBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.FocusVideoPlayer
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.VideoFailedBadge
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.VideoProcessingBadge
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.utils.ZoomableImage
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.VideoPlaybackViewModel
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Shared by every Log call in this file, so the open, fetch and video logs can be filtered
 * together under one tag.
 */
private const val MEDIA_VIEWER_DEBUG_TAG = "MediaViewerDebug"

/**
 * initialIndex only sets the image pager's first page, and openCommentsOnLaunch only has an effect
 * for video posts; the target comment and reply ids are passed unchanged to both comment panels.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MediaViewerScreen(
    navController: NavController,
    homeViewModel: HomeViewModel,
    commentsViewModel: CommentsViewModel,
    userViewModel: UserViewModel,
    videoPlaybackViewModel: VideoPlaybackViewModel,
    postId: String,
    initialIndex: Int,
    openCommentsOnLaunch: Boolean = false,
    targetCommentId: String? = null,
    targetReplyId: String? = null,
    initialSeekPositionMs: Long? = null
) {
    // Set by ZoomableImage and read by the pager, which turns off swiping while an image is zoomed
    // so pan gestures do not change the page.
    var isZoomed by remember { mutableStateOf(false) }
    val uiState by homeViewModel.uiState.collectAsState()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Side panel width is about a third of the screen, clamped: 800dp gives 272 and is raised to
    // 320dp, while 1200dp gives 408 and is lowered to 400dp.
    val sheetWidth = (configuration.screenWidthDp * 0.34f).coerceIn(320f, 400f).dp
    // Remembered per context so the repository below is built once rather than on every
    // recomposition.
    val appContext = remember(context) { context.applicationContext as Application }
    val repository = remember(appContext) { HomeRepository(appContext) }
    // Null when no user is signed in; handleLike and navigateToProfile both take that case into
    // account.
    val currentUserId = Firebase.auth.currentUser?.uid

    val coroutineScope = rememberCoroutineScope()
    val commentSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Null whenever the feed list does not hold a post with this id, which starts the fallback
    // fetch below.
    val sourcePost by remember(postId, uiState.posts) {
        derivedStateOf { uiState.posts.firstOrNull { it.documentId == postId } }
    }
    // Keyed on postId, so opening a different post discards any copy fetched for the previous one.
    var standalonePost by remember(postId) { mutableStateOf<Posts?>(null) }
    var isFallbackLoading by remember(postId) { mutableStateOf(false) }
    // The feed copy takes priority, so once the feed holds the post, its updates win over the
    // local copy.
    val currentPost = sourcePost ?: standalonePost
    var showVideoComments by remember { mutableStateOf(false) }
    // Latest playback position reported by the player, seeded from the shared player and clamped
    // so it is never negative; the comment panels read it as the current video position.
    val currentVideoPositionRef = remember(videoPlaybackViewModel) {
        mutableLongStateOf(videoPlaybackViewModel.player.currentPosition.coerceAtLeast(0L))
    }
    // Seek target for the player, set either by a route seek or by tapping a timestamp in the
    // comments, and cleared once the player reports it consumed.
    val pendingSeekPositionMs = remember { mutableStateOf<Long?>(null) }

    // Reruns when the feed copy appears or disappears; once the feed has the post, the local copy
    // and loading flag are reset and no fetch happens.
    LaunchedEffect(postId, sourcePost) {
        if (sourcePost != null) {
            standalonePost = null
            isFallbackLoading = false
            return@LaunchedEffect
        }

        // Set before the fetch so the UI shows a spinner instead of the fallback text while the
        // request is in flight.
        isFallbackLoading = true
        Log.d(MEDIA_VIEWER_DEBUG_TAG, "fallbackFetch start postId=$postId")
        // The fetched post may itself be null, which leaves the screen on the fallback text; on
        // failure the standalone copy is left as it was and only an error is logged.
        repository.getPostById(postId)
            .onSuccess { fetchedPost ->
                standalonePost = fetchedPost
                Log.d(
                    MEDIA_VIEWER_DEBUG_TAG,
                    "fallbackFetch success postId=$postId found=${fetchedPost != null} mediaType=${fetchedPost?.mediaType} mediaCount=${fetchedPost?.mediaUrls?.size}"
                )
            }
            .onFailure { error ->
                Log.e(
                    MEDIA_VIEWER_DEBUG_TAG,
                    "fallbackFetch failure postId=$postId message=${error.message}",
                    error
                )
            }
        // Cleared after either outcome; if the effect is cancelled mid-fetch because the keys
        // changed, the next run sets the flag again itself.
        isFallbackLoading = false
    }

    // Logging only; reruns whenever the feed list or the resolved post changes.
    LaunchedEffect(postId, uiState.posts, currentPost) {
        Log.d(
            MEDIA_VIEWER_DEBUG_TAG,
            "open postId=$postId initialIndex=$initialIndex targetCommentId=$targetCommentId uiPostCount=${uiState.posts.size} foundInUi=${sourcePost != null} finalFound=${currentPost != null}"
        )

        if (currentPost == null) {
            // Only the first 20 feed ids are logged, so the line stays short for large feeds.
            Log.e(
                MEDIA_VIEWER_DEBUG_TAG,
                "postNotFound postId=$postId currentUiPostIds=${uiState.posts.take(20).joinToString { it.documentId }}"
            )
        } else {
            Log.d(
                MEDIA_VIEWER_DEBUG_TAG,
                "postFound postId=${currentPost.documentId} mediaType=${currentPost.mediaType} mediaCount=${currentPost.mediaUrls.size} firstMedia=${currentPost.mediaUrls.firstOrNull()} thumbnail=${currentPost.thumbnailUrl}"
            )
        }
    }

    // Started once for the life of the screen; each event updates the feed and, when it concerns
    // the standalone post, the local copy too.
    LaunchedEffect(Unit) {
        commentsViewModel.commentCountUiEvents.collectLatest { event ->
            homeViewModel.applyCommentCountEvent(event)
            // Keep a post loaded outside the feed in sync with comment count changes
            standalonePost?.let { post ->
                if (post.documentId == event.postId) {
                    // The count is clamped at zero: 0 with delta -1 stays 0, while 5 with delta +1
                    // becomes 6.
                    standalonePost = post.copy(commentCount = (post.commentCount + event.delta).coerceAtLeast(0L))
                }
            }
        }
    }

    // Comments are fetched whenever the panel opens, or when the post changes while it is open.
    LaunchedEffect(showVideoComments, currentPost?.documentId) {
        if (showVideoComments) {
            currentPost?.let { commentsViewModel.fetchCommentsForPost(it) }
        }
    }

    // Keyed on the post id and type, so a post that arrives later through the fallback fetch still
    // opens its comments; image posts never do.
    LaunchedEffect(openCommentsOnLaunch, currentPost?.documentId, currentPost?.mediaType) {
        if (openCommentsOnLaunch) {
            if (currentPost?.mediaType == "video") {
                showVideoComments = true
            }
        }
    }

    // The session key uses the same rule as the player's key further down (document id, else first
    // media URL), so the view model sees one key for both. Whatever consumeInitialRouteSeek
    // returns becomes the pending seek.
    LaunchedEffect(currentPost?.documentId, currentPost?.mediaType, initialSeekPositionMs) {
        initialSeekPositionMs?.let { requestedPosition ->
            if (currentPost?.mediaType == "video") {
                val sessionKey = currentPost.documentId.ifBlank {
                    currentPost.mediaUrls.firstOrNull().orEmpty()
                }
                pendingSeekPositionMs.value =
                    videoPlaybackViewModel.consumeInitialRouteSeek(sessionKey, requestedPosition)
            }
        }
    }

    Scaffold(
        containerColor = Color.Black
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Until a post resolves, only a spinner or the fallback text is drawn, and the rest of
            // the box content is skipped.
            if (currentPost == null) {
                if (isFallbackLoading) {
                    CircularProgressIndicator(color = Color.White)
                } else {
                    Text(
                        text = "Icerik bulunamadi",
                        color = Color.White,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                return@Box
            }

            when (currentPost.mediaType) {
                "image" -> {
                    // pageCount is a lambda, so the pager reads the current size of the media
                    // list.
                    val pagerState = rememberPagerState(
                        initialPage = initialIndex,
                        pageCount = { currentPost.mediaUrls.size }
                    )
                    HorizontalPager(
                        state = pagerState,
                        userScrollEnabled = !isZoomed
                    ) { page ->
                        val imageUrl = currentPost.mediaUrls[page]
                        ZoomableImage(
                            imageUrl = imageUrl,
                            contentDescription = "Full Screen Image ${page + 1}",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit,
                            onZoomChange = { zoomed -> isZoomed = zoomed }
                        )
                    }
                }
                "video" -> {
                    val status = currentPost.videoStatus
                    // Processing or failed videos get a badge instead of a player, and the rest of
                    // the video branch is skipped.
                    if (status == "processing" || status == "failed") {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            if (status == "failed") {
                                VideoFailedBadge()
                            } else {
                                VideoProcessingBadge()
                            }
                        }
                        return@Box
                    }

                    val videoUrl = currentPost.mediaUrls.firstOrNull()
                    Log.d(
                        MEDIA_VIEWER_DEBUG_TAG,
                        "videoBranch postId=${currentPost.documentId} mediaType=${currentPost.mediaType} videoUrl=$videoUrl"
                    )
                    // With no media URL, only an error is logged and the box stays empty.
                    if (videoUrl == null) {
                        Log.e(
                            MEDIA_VIEWER_DEBUG_TAG,
                            "videoUrlMissing postId=${currentPost.documentId} mediaType=${currentPost.mediaType} mediaUrls=${currentPost.mediaUrls}"
                        )
                        return@Box
                    }

                    // Must match the key built in the seek effect above, or the route seek and
                    // this player would use different sessions.
                    val videoSessionKey = currentPost.documentId.ifBlank { videoUrl }
                    // The liked state is read from likedBy, with a null user id never matching;
                    // onPositionChanged keeps the position ref current for the comment panels.
                    FocusVideoPlayer(
                        videoPlaybackViewModel = videoPlaybackViewModel,
                        sessionKey = videoSessionKey,
                        videoUrl = videoUrl,
                        modifier = Modifier.fillMaxSize(),
                        username = currentPost.authorUsername,
                        description = currentPost.comment,
                        isLiked = currentPost.likedBy.contains(currentUserId),
                        likeCount = currentPost.likedBy.size,
                        commentCount = currentPost.commentCount,
                        initialSeekPositionMs = pendingSeekPositionMs.value,
                        onBack = {
                            videoPlaybackViewModel.clearSession(videoSessionKey)
                            navController.popBackStack()
                        },
                        onLike = { handleLike(homeViewModel, currentPost, currentUserId, sourcePost) { standalonePost = it } },
                        onComment = { showVideoComments = true },
                        onShare = { shareVideo(context, currentPost) },
                        onInitialSeekConsumed = { pendingSeekPositionMs.value = null },
                        onPositionChanged = { positionMs ->
                            currentVideoPositionRef.longValue = positionMs
                        }
                    )

                    // The landscape panel is drawn inside the video box, aligned to the end edge;
                    // portrait uses the modal sheet below instead.
                    if (isLandscape && showVideoComments) {
                        AnimatedVisibility(
                            visible = true,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(top = 10.dp, end = 10.dp, bottom = 10.dp),
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            Surface(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(sheetWidth),
                                shape = RoundedCornerShape(
                                    topStart = 28.dp,
                                    topEnd = 20.dp,
                                    bottomEnd = 20.dp,
                                    bottomStart = 28.dp
                                ),
                                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.98f),
                                tonalElevation = 12.dp
                            ) {
                                // In the side panel, dismissing just clears the flag, as there is
                                // no sheet animation to wait for.
                                CommentBottomSheetContent(
                                    post = currentPost,
                                    onDismiss = {
                                        hideVideoComments(commentsViewModel) { showVideoComments = it }
                                    },
                                    viewModel = commentsViewModel,
                                    onLikeComment = { comment ->
                                        commentsViewModel.onCommentLikeClicked(comment)
                                    },
                                    onCommentUserClick = { commentUserId ->
                                        navigateToProfile(navController, currentUserId, commentUserId)
                                    },
                                    userViewModel = userViewModel,
                                    isSidePanelMode = true,
                                    currentVideoPositionMs = currentVideoPositionRef.longValue,
                                    onSeekToTimestamp = { timestampMs ->
                                        pendingSeekPositionMs.value = timestampMs
                                    },
                                    targetCommentId = targetCommentId,
                                    targetParentCommentId = targetReplyId
                                )
                            }
                        }
                    }
                }
                else -> {
                    Log.e(
                        MEDIA_VIEWER_DEBUG_TAG,
                        "unsupportedMediaType postId=${currentPost.documentId} mediaType=${currentPost.mediaType} mediaUrls=${currentPost.mediaUrls}"
                    )
                }
            }
        }
    }

    // Placed outside the Scaffold; shown only in portrait, and only once a post exists to pass in.
    if (!isLandscape && showVideoComments && currentPost != null) {
        ModalBottomSheet(
            onDismissRequest = { hideVideoComments(commentsViewModel) { showVideoComments = it } },
            sheetState = commentSheetState,
            shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
            scrimColor = Color.Black.copy(alpha = 0.32f)
        ) {
            // Caps the sheet content at 65% of the available height.
            Box(modifier = Modifier.fillMaxHeight(0.65f), contentAlignment = Alignment.TopStart) {
                // Dismiss animates the sheet closed first and only then clears the flag and stops
                // listening; invokeOnCompletion runs even when the hide is cancelled, so the flag
                // is still cleared.
                CommentBottomSheetContent(
                    post = currentPost,
                    onDismiss = {
                        coroutineScope.launch { commentSheetState.hide() }
                            .invokeOnCompletion {
                                hideVideoComments(commentsViewModel) { showVideoComments = it }
                            }
                    },
                    viewModel = commentsViewModel,
                    onLikeComment = { comment ->
                        commentsViewModel.onCommentLikeClicked(comment)
                    },
                    onCommentUserClick = { commentUserId ->
                        navigateToProfile(navController, currentUserId, commentUserId)
                    },
                    userViewModel = userViewModel,
                    onExpandRequest = {
                        coroutineScope.launch { commentSheetState.expand() }
                    },
                    isSidePanelMode = true,
                    currentVideoPositionMs = currentVideoPositionRef.longValue,
                    onSeekToTimestamp = { timestampMs ->
                        pendingSeekPositionMs.value = timestampMs
                    },
                    targetCommentId = targetCommentId,
                    targetParentCommentId = targetReplyId
                )
            }
        }
    }
}

/**
 * Shared by both panels' dismiss paths and the sheet's dismiss request, so all of them hide and
 * stop listening the same way.
 */
private fun hideVideoComments(
    viewModel: CommentsViewModel,
    updateVisibility: (Boolean) -> Unit
) {
    // The flag is cleared first, which removes the panel on the next recomposition.
    updateVisibility(false)
    // The comments view model is shared with the home feed, whose sheet opens while it holds a post.
    viewModel.stopListeningComments()
}

/**
 * Routes to the own-profile screen when the tapped user is the signed-in one; a null current id
 * never equals a target id, so it falls through to the id route.
 */
private fun navigateToProfile(
    controller: NavController,
    currentUserId: String?,
    targetUserId: String
) {
    val destination = if (targetUserId == currentUserId) {
        "profile_screen/me"
    } else {
        "profile_screen/$targetUserId"
    }
    controller.navigate(destination)
}

/**
 * AppWebLinks builds the share text from the post and launches a plain-text share with it.
 */
private fun shareVideo(
    context: android.content.Context,
    post: Posts
) {
    val shareText = AppWebLinks.buildPostShareText(post)
    AppWebLinks.sharePlainText(context, shareText)
}

/**
 * The view model handles the like in every case; for a post that is only held locally, likedBy is
 * toggled by hand so the screen reflects the change.
 */
private fun handleLike(
    homeViewModel: HomeViewModel,
    post: Posts,
    currentUserId: String?,
    sourcePost: Posts?,
    updateStandalone: (Posts?) -> Unit
) {
    homeViewModel.onPostLikeClicked(post)
    // When the post is in the feed, the view model's update reaches this screen through
    // sourcePost, so no local copy is made.
    if (sourcePost == null) {
        // Toggles the user's id: likedBy [a, b] for user b becomes [a], and for user c becomes [a,
        // b, c]; with no signed-in user the list stays as it is.
        val updatedLikedBy = when {
            currentUserId == null -> post.likedBy
            post.likedBy.contains(currentUserId) -> post.likedBy - currentUserId
            else -> post.likedBy + currentUserId
        }
        updateStandalone(post.copy(likedBy = updatedLikedBy))
    }
}
