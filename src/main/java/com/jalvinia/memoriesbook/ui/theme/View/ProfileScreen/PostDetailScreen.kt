/*
 * Shows a vertically scrolling list of posts from PostDetailViewModel, starting from an anchor
 * post, with a top bar and a set of bottom sheets and a delete dialog for acting on one post.
 * Tapping a control on a row stores that post in selectedPostForActions and raises one show flag.
 * Each sheet then works on activeSheetPost, which falls back to the anchor post, and clears the
 * selection when it closes. Background effects turn home events into toasts, forward comment-count
 * events, feed list layout changes to onScroll for paging, and open the comments once on launch
 * when asked. Edits, visibility changes and deletes are sent through HomeViewModel and also
 * applied to the local list in PostDetailViewModel.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.PostVisibility
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.Util.PostMediaSaver
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.View.Components.ContentReportSheet
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.VisibilitySettingsBottomSheet
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.CommentBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.EditPostBottomSheet
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.BottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.LikersBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.TaggedUsersBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.ShareBottomSheet
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.friendsWhoCannotSee
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.rememberShareFriendOptions
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.PostDetailViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * openCommentsOnLaunch makes the screen open the anchor post's comments once after the posts
 * arrive. targetCommentId and targetParentCommentId are passed on unchanged, either to the media
 * viewer route or to the comment sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostDetailScreen(
    navController: NavController,
    postDetailViewModel: PostDetailViewModel,
    homeViewModel: HomeViewModel,
    commentsViewModel: CommentsViewModel,
    userViewModel: UserViewModel,
    contentScale: ContentScale,
    openCommentsOnLaunch: Boolean = false,
    targetCommentId: String? = null,
    targetParentCommentId: String? = null
) {
    // These five StateFlows decide which body is shown: placeholders, the empty message, or the
    // list with an optional loading footer. The paging flags are also keys of the scroll effect
    // below.
    val posts by postDetailViewModel.posts.collectAsState()
    val taggedUsersMap by postDetailViewModel.taggedUsersMap.collectAsState()
    val isInitialLoading by postDetailViewModel.isInitialLoading.collectAsState()
    val isLoadingMore by postDetailViewModel.isLoadingMore.collectAsState()
    val hasMorePosts by postDetailViewModel.hasMorePosts.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Read directly on each recomposition rather than observed. It is null when nobody is signed
    // in, so the code below uses only currentUser?.uid.
    val currentUser = Firebase.auth.currentUser
    val listState = rememberLazyListState()

    // These sheets skip the half-open state and open fully. The tagged-users sheet on the last
    // line uses the default state, so it can stop half open.
    val postMenuSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val commentSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val likersSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val editSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val shareSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val taggedUsersSheetState = rememberModalBottomSheetState()

    var showPostMenu by remember { mutableStateOf(false) }
    var showCommentSheet by remember { mutableStateOf(false) }
    var showLikersSheet by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Kept apart from selectedPostForActions because the report action clears the selection while
    // the report sheet is still open. A non-null value is what shows the report sheet.
    var reportingPost by remember { mutableStateOf<Posts?>(null) }
    var showEditSheet by remember { mutableStateOf(false) }
    var showVisibilitySheet by remember { mutableStateOf(false) }
    var showTaggedUsersSheet by remember { mutableStateOf(false) }
    var showShareSheet by remember { mutableStateOf(false) }

    // A null value means the sheets act on the anchor post. Every sheet's dismiss path sets this
    // back to null.
    var selectedPostForActions by remember { mutableStateOf<Posts?>(null) }
    var selectedFriendIds by remember { mutableStateOf<Set<String>>(emptySet()) }
    var shareMessageText by remember { mutableStateOf("") }
    // Stays true for the lifetime of this composition. That way the comments open on launch at
    // most once, even if the effect restarts because the anchor id changes after a reload or
    // paging.
    var handledCommentLaunch by remember { mutableStateOf(false) }

    // Picks the post whose id equals anchorPostId, or else the first post, and is null while the
    // list is empty. Example: with posts [A, B] and anchorPostId B, this gives B; if no post has
    // that id, it gives A.
    val anchorPost = remember(posts) {
        posts.firstOrNull { it.documentId == postDetailViewModel.anchorPostId } ?: posts.firstOrNull()
    }

    val activeSheetPost = selectedPostForActions ?: anchorPost
    // Looks up each tagged id of the active post in taggedUsersMap and drops ids with no entry
    // yet. Example: tagged ids [u1, u2] with only u1 in the map gives a one-element list.
    val taggedUsers = remember(selectedPostForActions, taggedUsersMap) {
        activeSheetPost?.taggedUserIds?.mapNotNull { taggedUserId ->
            taggedUsersMap[taggedUserId]
        }.orEmpty()
    }
    val likers by homeViewModel.postLikers.collectAsState()
    val userUiState by userViewModel.uiState.collectAsState()
    val myFriends = userUiState.myFriends
    val myFollowers = userUiState.myFollowers
    // Passed as a key so the share options are worked out again when the sheet targets a different
    // post.
    val activePostId = activeSheetPost?.documentId
    // Friends who cannot view the post are listed with a reason and cannot be selected
    val shareFriendOptionsState = rememberShareFriendOptions(
        myFriends,
        showShareSheet,
        activePostId
    ) { friends ->
        activeSheetPost?.let { post -> friendsWhoCannotSee(post, friends) }.orEmpty()
    }

    // Runs again when the anchor or the launch arguments change, but handledCommentLaunch stops
    // any second automatic opening.
    LaunchedEffect(anchorPost?.documentId, openCommentsOnLaunch, targetCommentId) {
        // Exits while the posts are still loading; the effect runs again once
        // anchorPost?.documentId stops being null.
        val anchor = anchorPost ?: return@LaunchedEffect
        if (!openCommentsOnLaunch || handledCommentLaunch) return@LaunchedEffect

        handledCommentLaunch = true
        // Video posts open their comments in the media viewer route instead of the sheet here,
        // with the same target comment ids.
        if (anchor.mediaType == "video") {
            navController.navigate(
                AppDeepLinkRoutes.buildMediaViewerRoute(
                    postId = anchor.documentId,
                    openComments = true,
                    targetCommentId = targetCommentId,
                    targetParentCommentId = targetParentCommentId
                )
            )
        } else {
            // Sets the selection first so the sheet and comment-count events refer to this post,
            // then fetches the comments, then shows the sheet.
            selectedPostForActions = anchor
            commentsViewModel.fetchCommentsForPost(anchor)
            showCommentSheet = true
        }
    }
    // Both toast and snackbar events are shown as toasts. Like updates need nothing here, and
    // collectLatest drops handling of an older event when a new one arrives.
    LaunchedEffect(Unit) {
        homeViewModel.eventFlow.collectLatest { event ->
            when (event) {
                is HomeViewModel.UiEvent.ShowToast -> showToast(context, event.message)
                is HomeViewModel.UiEvent.ShowSnackbar -> showToast(context, event.message)
                is HomeViewModel.UiEvent.OnLikeUpdate -> Unit
            }
        }
    }

    // The lambda reads the current value of selectedPostForActions at each event. A count change
    // is therefore linked to whichever post is selected at that moment, which may be null.
    LaunchedEffect(Unit) {
        commentsViewModel.commentCountUiEvents.collectLatest { event ->
            postDetailViewModel.onCommentCountEvent(selectedPostForActions, event)
        }
    }

    // Restarts when any paging flag changes, so onScroll always gets fresh values.
    // distinctUntilChanged skips repeated layout snapshots that are equal.
    LaunchedEffect(listState, hasMorePosts, isLoadingMore, isInitialLoading) {
        snapshotFlow { listState.layoutInfo }
            .distinctUntilChanged()
            .collect { layoutInfo ->
                postDetailViewModel.onScroll(
                    isInitialLoading = isInitialLoading,
                    isLoadingMore = isLoadingMore,
                    hasMorePosts = hasMorePosts,
                    layoutInfo = layoutInfo
                )
            }
    }
    // The title falls back to a fixed label while no anchor post exists.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(anchorPost?.authorUsername ?: "Gönderiler") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri Dön")
                    }
                }
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
        ){
            // Placeholders appear only during the first load with no data. If posts are already
            // present during a reload, the real list stays on screen.
            if (isInitialLoading && posts.isEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // A fixed two placeholder rows are shown, whatever the page size.
                    items(2) {
                        postListItemPlaceholder()
                    }
                }
            } else if (posts.isEmpty()) {
                // Reached only when loading has finished and the list is still empty.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Gönderi bulunamadı.")
                }
            } else {
                // Only this list gets listState, so the scroll effect tracks real rows and never
                // the placeholders.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // documentId is the item key, so it must be unique across posts. It also lets
                    // rows keep their state when posts are removed or added by paging.
                    items(posts, key = { it.documentId }) { post ->
                        postListItem(
                            post = post,
                            contentScale = contentScale,
                            taggedUsersMap = taggedUsersMap,
                            homeViewModel = homeViewModel,
                            postDetailViewModel = postDetailViewModel,
                            navController = navController,
                            commentsViewModel = commentsViewModel,
                            currentUser = currentUser,
                            onMoreClick = {
                                selectedPostForActions = post
                                showPostMenu = true
                            },
                            onCommentClick = {
                                selectedPostForActions = post
                                commentsViewModel.fetchCommentsForPost(post)
                                showCommentSheet = true
                            },
                            onLikersClick = {
                                selectedPostForActions = post
                                showLikersSheet = true
                            },
                            onShareClick = {
                                selectedPostForActions = post
                                showShareSheet = true
                            },
                            onTaggedUsersClick = {
                                selectedPostForActions = post
                                showTaggedUsersSheet = true
                            }
                        )
                    }
                    // The footer uses a string key that is separate from post ids, so it cannot
                    // clash with a row key.
                    if (isLoadingMore) {
                        item(key = "post_detail_loading_more") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
            }
        }
    }

    // Dismissing by swipe or scrim clears the selection right away. The buttons below first let
    // the hide animation finish.
    if (showPostMenu) {
        ModalBottomSheet(
            onDismissRequest = {
                showPostMenu = false
                selectedPostForActions = null
            },
            sheetState = postMenuSheetState
        ) {
            // If the active post is null, the menu opens with no content.
            activeSheetPost?.let { post ->
                BottomSheetContent(
                    post,
                    currentUser?.uid,
                    // close the menu
                    {
                        // Flags are cleared in invokeOnCompletion so the sheet leaves the
                        // composition only after it has finished animating out.
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            selectedPostForActions = null
                        }
                    },
                    // delete
                    {
                        // The selection is kept so the delete dialog acts on the same post the
                        // menu was opened for.
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            showDeleteDialog = true
                        }
                    },
                    // edit
                    {
                        // The selection is kept here as well, since the edit sheet reads
                        // activeSheetPost.
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            showEditSheet = true
                        }
                    },
                    // visibility settings
                    {
                        // The visibility sheet also reads activeSheetPost, so the selection stays
                        // in place.
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            showVisibilitySheet = true
                        }
                    },
                    // save
                    {
                        // The save toggle is requested at once, before the sheet starts to hide.
                        postDetailViewModel.toggleSave(post.documentId)
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            selectedPostForActions = null
                        }
                    },
                    // share as plain text
                    {
                        // Shares the post's link text through the system share flow, then closes
                        // the menu.
                        AppWebLinks.sharePlainText(context, AppWebLinks.buildPostShareText(post))
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            selectedPostForActions = null
                        }
                    },
                    // report
                    {
                        coroutineScope.launch { postMenuSheetState.hide() }.invokeOnCompletion {
                            showPostMenu = false
                            // The post is moved into reportingPost before the selection is
                            // cleared, so the report sheet still knows its target.
                            reportingPost = post
                            selectedPostForActions = null
                        }
                    }
                )
            }
        }
    }
    // The sheet gets the author id, content type, post id and caption. Its close callback clears
    // reportingPost, which removes the sheet.
    reportingPost?.let { post ->
        ContentReportSheet("Gönderiyi bildir", post.authorId, "post", post.documentId, post.comment, coroutineScope) { reportingPost = null }
    }

    if (showShareSheet) {
        // If no post is active, nothing is shown while showShareSheet stays true.
        activeSheetPost?.let { post ->
            val selectableFriendUids = remember(shareFriendOptionsState.options) {
                shareFriendOptionsState.options
                    .filter { it.isAvailable }
                    .map { it.friend.uid }
                    .toSet()
            }
            ShareBottomSheet(
                shareFriendOptionsState.options,
                selectedFriendIds,
                shareMessageText,
                userUiState.currentUser?.photoUrl,
                // message change
                { shareMessageText = it },
                // toggle friend
                { friendId ->
                    if (friendId in selectableFriendUids) {
                        // Taps on friends who cannot be selected are ignored. For the rest, a tap
                        // adds or removes the id. Example: {a} with a tap on a gives {}.
                        selectedFriendIds = if (friendId in selectedFriendIds) {
                            selectedFriendIds - friendId
                        } else {
                            selectedFriendIds + friendId
                        }
                    }
                },
                // dismiss
                {
                    // Closing clears the draft selection and message so the next share starts
                    // empty.
                    showShareSheet = false
                    selectedFriendIds = emptySet()
                    shareMessageText = ""
                    selectedPostForActions = null
                },
                // send to chats
                {
                    // Intersecting drops any chosen id that is no longer available after the
                    // options reload. Example: selected {a, b} with selectable {a} sends only to
                    // a.
                    homeViewModel.sharePostToChats(
                        post,
                        selectedFriendIds.intersect(selectableFriendUids),
                        shareMessageText
                    )
                    showShareSheet = false
                    selectedFriendIds = emptySet()
                    shareMessageText = ""
                    selectedPostForActions = null
                },
                // share externally
                {
                    // Sends the same text as the menu's plain-text share, then closes the sheet.
                    AppWebLinks.sharePlainText(context, AppWebLinks.buildPostShareText(post))
                    showShareSheet = false
                    selectedPostForActions = null
                },
                // add to story
                {
                    showShareSheet = false
                    selectedFriendIds = emptySet()
                    shareMessageText = ""
                    selectedPostForActions = null
                    // State is reset before navigating, and the post id goes to the story preview
                    // route as a query argument.
                    navController.navigate("story_preview?postId=${post.documentId}")
                },
                // save media to gallery
                {
                    // The saver returns a Result, so both outcomes become toasts. The sheet closes
                    // whether or not the save succeeds.
                    PostMediaSaver.savePostMediaToGallery(context, post)
                        .onSuccess { showToast(context, "Galerine kaydediliyor...") }
                        .onFailure { showToast(context, it.message ?: "Medya kaydedilemedi.") }
                    showShareSheet = false
                    selectedPostForActions = null
                },
                AppWebLinks.buildPostShareText(post),
                shareFriendOptionsState.isLoading
            )
        }
    }
    // Unlike the other sheets, this one has no hide-then-close path; only the dismiss request
    // closes it.
    if (showTaggedUsersSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                showTaggedUsersSheet = false
                selectedPostForActions = null
            },
            sheetState = taggedUsersSheetState
        ) {
            // Shows only the tagged users already found in taggedUsersMap.
            TaggedUsersBottomSheetContent(
                users = taggedUsers,
                navController = navController
            )
        }
    }
    // Each way of closing this sheet clears the selection. The dismiss request and the close
    // button also tell commentsViewModel to stop its comment listener.
    if (showCommentSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                showCommentSheet = false
                selectedPostForActions = null
                commentsViewModel.clearCommentListener()
            },
            sheetState = commentSheetState,
            shape = RectangleShape
        ) {
            activeSheetPost?.let { post ->
                CommentBottomSheetContent(
                    post,
                    // dismiss
                    {
                        // Hides first, then clears the flags and the listener once the animation
                        // ends.
                        coroutineScope.launch { commentSheetState.hide() }.invokeOnCompletion {
                            showCommentSheet = false
                            selectedPostForActions = null
                            commentsViewModel.clearCommentListener()
                        }
                    },
                    commentsViewModel,
                    { likedComment -> commentsViewModel.onCommentLikeClicked(likedComment) },
                    // open a user's profile
                    { userId ->
                        navController.navigate(
                            if (userId == currentUser?.uid) "profile_screen/me" else "profile_screen/$userId"
                        )
                        // The profile route is pushed first; for the signed-in user's own id it
                        // uses profile_screen/me. The sheet then hides and its flags are cleared.
                        coroutineScope.launch { commentSheetState.hide() }.invokeOnCompletion {
                            showCommentSheet = false
                            selectedPostForActions = null
                        }
                    },
                    userViewModel,
                    { coroutineScope.launch { commentSheetState.expand() } },
                    targetCommentId = targetCommentId,
                    targetParentCommentId = targetParentCommentId
                )
            }
        }
    }
    // The list comes from homeViewModel.postLikers as it is now; opening this sheet starts no
    // fetch here.
    if (showLikersSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                showLikersSheet = false
                selectedPostForActions = null
            },
            sheetState = likersSheetState
        ) {
            LikersBottomSheetContent(
                likers = likers,
                navController = navController
            )
        }
    }
    if (showEditSheet) {
        ModalBottomSheet(
            onDismissRequest = {
                showEditSheet = false
                selectedPostForActions = null
            },
            sheetState = editSheetState
        ) {
            activeSheetPost?.let { post ->
                EditPostBottomSheet(
                    post = post,
                    onSave = { newComment ->
                        homeViewModel.updatePostComment(post.documentId, newComment) { success ->
                            if (success) {
                                // The local list changes only after the server update reports
                                // success. The sheet itself closes right away without waiting for
                                // that result.
                                postDetailViewModel.updatePostCommentLocally(post.documentId, newComment)
                                showToast(context, "Açıklama güncellendi.")
                            } else {
                                showToast(context, "Hata: Açıklama güncellenemedi.")
                            }
                        }
                        showEditSheet = false
                        selectedPostForActions = null
                    },
                    onDismiss = {
                        showEditSheet = false
                        selectedPostForActions = null
                    }
                )
            }
        }
    }
    // Opens with the post's current visibility type and allowed users as the starting choice.
    if (showVisibilitySheet) {
        activeSheetPost?.let { post ->
            VisibilitySettingsBottomSheet(
                friends = myFriends,
                followers = myFollowers,
                initialVisibility = PostVisibility(post.visibility, post.visibleTo),
                onDismiss = { showVisibilitySheet = false },
                onSave = { newVisibility ->
                    homeViewModel.updatePostVisibility(
                        post.documentId,
                        newVisibility.type,
                        newVisibility.allowedUserIds
                    ) { success ->
                        if (success) {
                            // The local copy is updated only on success; a failure gives no toast.
                            postDetailViewModel.updatePostVisibilityLocally(
                                post.documentId,
                                newVisibility.type,
                                newVisibility.allowedUserIds
                            )
                            showToast(context, "Görünürlük ayarları güncellendi.")
                        }
                    }

                    showVisibilitySheet = false
                    selectedPostForActions = null
                }
            )
        }
    }

    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        activeSheetPost?.let { post ->
                            homeViewModel.deletePost(post.documentId, context)
                            // The local row is removed at once, without waiting for the delete
                            // request to finish.
                            postDetailViewModel.removePostLocally(post.documentId)
                            showDeleteDialog = false
                            selectedPostForActions = null

                            // posts is the list from this composition and still includes the
                            // deleted post. A size of one or less means it was the last post, so
                            // the screen is closed. Example: posts of size 1 leads to
                            // popBackStack.
                            if (posts.size <= 1) {
                                navController.popBackStack()
                            }
                        }
                    }
                ) { Text("Sil") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("İptal") }
            },
            title = { Text("Gönderiyi Sil") },
            text = { Text("Bu gönderiyi silmek istediğinize emin misiniz? Bu işlem geri alınamaz.") }
        )
    }
}
