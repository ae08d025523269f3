/*
 * Builds the home screen from four view models and a settings store. HomeViewModel's uiState and
 * feed items fill one lazy list: the stories tray, the feed tabs, then shimmer placeholders, an
 * empty message or the feed rows, and a spinner while more loads. Its events become toasts, and
 * the last visible index is fed to the load-more handler. Feed rows get shared holders
 * (selectedPost and the sheet flags) and write to them. The sheets below the scaffold read the
 * same holders, and most need selectedPost set. Closing a sheet runs its hide animation first and
 * clears the shared state only after that.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import android.app.Application
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TextButton
import androidx.compose.runtime.setValue
import com.jalvinia.memoriesbook.ui.theme.Model.PostVisibility
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.Util.PostMediaSaver
import com.jalvinia.memoriesbook.ui.theme.View.Components.ContentReportSheet
import com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen.VisibilitySettingsBottomSheet
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.BottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.EditPostBottomSheet
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.ShareBottomSheet
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.friendsWhoCannotSee
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.rememberShareFriendOptions
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.MyScaffold
import com.jalvinia.memoriesbook.ui.theme.Util.myBrush
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import com.jalvinia.memoriesbook.ui.theme.Util.storyViewedBrush
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems.ShimmerPostItem
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.CommentBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.LikersBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.StoriesSectionSingletons
import com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components.TaggedUsersBottomSheetContent
import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommentsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModelFactory
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.FeedType
import com.jalvinia.memoriesbook.ui.theme.ViewModel.resolveFeedPlaceholder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The home screen: the stories tray, then the feed that [HomeViewModel] blends, with the sheets
 * that the feed's actions open. The top bar leads to search and to the movements, with the count
 * of unseen ones.
 */
@Composable
fun HomeScreen(
    navController: NavController,
    homeViewModel: HomeViewModel = viewModel(factory = HomeViewModelFactory(LocalContext.current.applicationContext as Application)),
    commentsViewModel: CommentsViewModel = viewModel(),
    movementsViewModel: MovementsViewModel = viewModel(),
    userViewModel: UserViewModel = viewModel()
) {
    val context = LocalContext.current
    // One settings store per context, kept across recompositions.
    val settings = remember(context) { AppSettingsDataStore(context) }
    // Kept as a State object, not only as a delegated value, so the scroll handler can read the
    // current uiState whenever it is called.
    val uiState = homeViewModel.uiState.collectAsState()
    val state by uiState
    // Empty until the flow first emits, which shows the empty or shimmer branch at first.
    val feedItems by homeViewModel.feedItems.collectAsState(initial = emptyList())
    val likers by homeViewModel.postLikers.collectAsState()
    val unseenCount by movementsViewModel.unseenCount.collectAsState()
    // "FIT" selects Fit; any other value, including the default "BALANCED", falls through to Crop.
    val scaleMode by settings.getContentScale.collectAsState(initial = "BALANCED")
    val contentScale = if (scaleMode == "FIT") ContentScale.Fit else ContentScale.Crop
    // Tied to this composition; used for sheet animations and cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Read on every recomposition; null when nobody is signed in, which passes a null uid to the
    // options sheet.
    val currentUser = FirebaseAuth.getInstance().currentUser

    // The post a row acted on; the options, edit, visibility, delete and share sheets show only
    // while it resolves to a post.
    val selectedPost = remember { mutableStateOf<Posts?>(null) }
    val showShareSheet = remember { mutableStateOf(false) }
    val showLikersSheet = remember { mutableStateOf(false) }
    val showTaggedUsersSheet = remember { mutableStateOf(false) }
    // Passed to the feed rows together with the other holders.
    val fullScreenVideoUrl = remember { mutableStateOf<String?>(null) }
    // The options sheet is composed only when this state is visible or moving toward visible, so
    // setting selectedPost alone does not open it.
    val optionsSheetState = rememberModalBottomSheetState()
    val commentSheetState = rememberModalBottomSheetState()

    // snapshotFlow emits only when the last visible index changes, so the handler runs once per
    // new index and not on every frame; keyed to listState, it starts once.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect(loadMoreOnScroll(listState, homeViewModel, uiState))
    }
    // Both toast and snackbar events become toasts; like updates are ignored here.
    LaunchedEffect(Unit) {
        homeViewModel.eventFlow.collectLatest { event ->
            when (event) {
                is HomeViewModel.UiEvent.ShowToast -> showToast(context, event.message)
                is HomeViewModel.UiEvent.ShowSnackbar -> showToast(context, event.message)
                is HomeViewModel.UiEvent.OnLikeUpdate -> Unit
            }
        }
    }
    LaunchedEffect(Unit) {
        // The comment-count events are forwarded together with the shared selectedPost holder.
        commentsViewModel.commentCountUiEvents.collect { handleCommentCountEvent(homeViewModel, selectedPost, it) }
    }

    MyScaffold(
        titleText = "Anılar Defteri",
        navController = navController,
        context = context,
        actionIconContent = {
            IconButton(onClick = { navController.navigate("search_screen") }) {
                Icon(Icons.Filled.Search, contentDescription = "Ara")
            }
            IconButton(onClick = { navController.navigate("movements_screen") }) {
                // The badge appears only for a count above zero: 0 shows a plain bell, 5 shows
                // "5".
                BadgedBox(badge = { if (unseenCount > 0) Badge { Text("$unseenCount") } }) {
                    Icon(Icons.Filled.Notifications, contentDescription = "Hareketler")
                }
            }
        },
        navigationContent = {}
    ) {
        // One read of the feed for the rows and their content: the state may change between reads.
        val shownItems = feedItems
        // Rebuilt on each recomposition from the same snapshot the rows use, so an index always
        // refers to the same list.
        val itemContent = FeedItemContent(
            shownItems, navController, homeViewModel, contentScale, coroutineScope, optionsSheetState,
            commentsViewModel, commentSheetState, currentUser, state.relatedUsersMap, selectedPost,
            showShareSheet, showLikersSheet, fullScreenVideoUrl, showTaggedUsersSheet
        )
        // The spinner follows the view model's isRefreshing, not the gesture alone.
        PullToRefreshBox(isRefreshing = state.isRefreshing, onRefresh = { homeViewModel.refresh() }, modifier = Modifier.fillMaxSize()) {
            LazyColumn(state = listState, modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
                // Fixed keys keep the tray and the tabs as the same items while the rows below
                // change.
                item(key = "stories") { StoriesTray(state.storyGroups, state.storiesLoading, navController) }
                // The current tab also selects the placeholder text when the feed is empty.
                item(key = "feed_tabs") { FeedTabs(state.selectedFeedType, homeViewModel::selectFeedType) }
                when {
                    // Posts cached at an earlier start show while the tab's first page loads.
                    state.isInitialLoading && state.posts.isEmpty() -> items(3) { ShimmerPostItem() }
                    // With cached posts but no blended items, this message shows instead of the
                    // shimmer, because the shimmer needs state.posts to be empty.
                    shownItems.isEmpty() -> item(key = "empty") { EmptyFeed(state.selectedFeedType, state.error, state.closeFriends.isEmpty()) }
                    else -> feedRows(shownItems, itemContent)
                }
                // Added after the rows, so it sits at the end of the list.
                if (state.isLoadingMore) {
                    item(key = "loading_more") {
                        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                }
            }
        }
    }

    // Supplies friends, followers and the signed-in user's photo to the visibility and share
    // sheets.
    val userState by userViewModel.uiState.collectAsState()
    // The chosen post as the feed holds it now, so its menu shows the latest saves and caption.
    val activePost = selectedPost.value?.let { chosen -> state.posts.find { it.documentId == chosen.documentId } ?: chosen }
    // These flags are set inside hideOptions, so the next sheet opens only after the options sheet
    // has finished closing.
    var showEditSheet by remember { mutableStateOf(false) }
    var showVisibilitySheet by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Set as the options sheet closes; the report sheet stays up until its own close callback
    // clears it.
    var reportingPost by remember { mutableStateOf<Posts?>(null) }
    // Ids ticked in the share sheet; reset whenever the share sheet closes.
    var shareFriendIds by remember { mutableStateOf(emptySet<String>()) }
    var shareMessage by remember { mutableStateOf("") }
    // Starts the hide animation and runs the given step when the job ends; invokeOnCompletion also
    // runs on cancellation, so the step is never skipped. Clearing selectedPost first would remove
    // the sheet mid-animation.
    val hideOptions: (() -> Unit) -> Unit = { then -> coroutineScope.launch { optionsSheetState.hide() }.invokeOnCompletion { then() } }

    // Both conditions are needed: a chosen post and a sheet that is shown or opening; once the
    // hide finishes and the target is Hidden, the sheet leaves the composition.
    if (activePost != null && (optionsSheetState.isVisible || optionsSheetState.targetValue != SheetValue.Hidden)) {
        // A swipe or outside tap hides first and then forgets the post.
        ModalBottomSheet(onDismissRequest = { hideOptions { selectedPost.value = null } }, sheetState = optionsSheetState) {
            // Saving calls the view model with the post as shown right now, then hides; the share
            // entry sends plain text built from the same post.
            BottomSheetContent(
                activePost,
                currentUser?.uid,
                { hideOptions { selectedPost.value = null } },
                { hideOptions { showDeleteDialog = true } },
                { hideOptions { showEditSheet = true } },
                { hideOptions { showVisibilitySheet = true } },
                { homeViewModel.onPostSaveClicked(activePost); hideOptions { selectedPost.value = null } },
                { AppWebLinks.sharePlainText(context, AppWebLinks.buildPostShareText(activePost)); hideOptions { selectedPost.value = null } },
                { hideOptions { reportingPost = activePost; selectedPost.value = null } }
            )
        }
    }
    // The report covers the post's author, its id and its caption text.
    reportingPost?.let { post ->
        ContentReportSheet("Gönderiyi bildir", post.authorId, "post", post.documentId, post.comment, coroutineScope) { reportingPost = null }
    }
    // onSave closes the sheet at once; the toast comes later from the view model's callback with
    // the outcome.
    if (showEditSheet && activePost != null) {
        ModalBottomSheet(onDismissRequest = { showEditSheet = false }) {
            EditPostBottomSheet(
                post = activePost,
                onSave = { caption ->
                    homeViewModel.updatePostComment(activePost.documentId, caption) { ok ->
                        showToast(context, if (ok) "Açıklama güncellendi." else "Hata: Açıklama güncellenemedi.")
                    }
                    showEditSheet = false
                },
                onDismiss = { showEditSheet = false }
            )
        }
    }
    // Starts from the post's current visibility type and allowed user ids; a toast appears only on
    // success.
    if (showVisibilitySheet && activePost != null) {
        VisibilitySettingsBottomSheet(
            friends = userState.myFriends,
            followers = userState.myFollowers,
            initialVisibility = PostVisibility(activePost.visibility, activePost.visibleTo),
            onDismiss = { showVisibilitySheet = false },
            onSave = { visibility ->
                homeViewModel.updatePostVisibility(activePost.documentId, visibility.type, visibility.allowedUserIds) { ok ->
                    if (ok) showToast(context, "Görünürlük ayarları güncellendi.")
                }
                showVisibilitySheet = false
            }
        )
    }
    // Confirming also clears selectedPost, so activePost turns null and every sheet tied to it
    // drops.
    if (showDeleteDialog && activePost != null) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Gönderiyi sil") },
            text = { Text("Bu gönderi kalıcı olarak silinecek.") },
            confirmButton = {
                TextButton(onClick = {
                    homeViewModel.deletePost(activePost.documentId, context)
                    showDeleteDialog = false
                    selectedPost.value = null
                }) { Text("Sil", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog = false }) { Text("İptal") } }
        )
    }
    // Friends who can't see the post are listed with the reason and can't be chosen.
    val shareOptions = rememberShareFriendOptions(userState.myFriends, showShareSheet.value, activePost?.documentId) { friends ->
        activePost?.let { post -> friendsWhoCannotSee(post, friends) }.orEmpty()
    }
    // Kept open by the flag the feed rows set, and closed by closeShare, which also clears the
    // post.
    if (showShareSheet.value && activePost != null) {
        // Clears the choices, the message and the post, so the next open starts empty.
        val closeShare = {
            showShareSheet.value = false
            shareFriendIds = emptySet()
            shareMessage = ""
            selectedPost.value = null
        }
        // Only available friends can be toggled; a toggle on any other id is ignored.
        val selectable = shareOptions.options.filter { it.isAvailable }.map { it.friend.uid }.toSet()
        ShareBottomSheet(
            shareOptions.options,
            shareFriendIds,
            shareMessage,
            userState.currentUser?.photoUrl,
            { shareMessage = it },
            { id -> if (id in selectable) shareFriendIds = if (id in shareFriendIds) shareFriendIds - id else shareFriendIds + id },
            closeShare,
            { homeViewModel.sharePostToChats(activePost, shareFriendIds.intersect(selectable), shareMessage); closeShare() },
            { AppWebLinks.sharePlainText(context, AppWebLinks.buildPostShareText(activePost)); closeShare() },
            { val id = activePost.documentId; closeShare(); navController.navigate("story_preview?postId=$id") },
            {
                // Returns a Result; when the error has no message, a fixed text is shown, and the
                // sheet closes either way.
                PostMediaSaver.savePostMediaToGallery(context, activePost)
                    .onSuccess { showToast(context, "Galerine kaydediliyor...") }
                    .onFailure { showToast(context, it.message ?: "Medya kaydedilemedi.") }
                closeShare()
            },
            AppWebLinks.buildPostShareText(activePost),
            shareOptions.isLoading
        )
    }
    // The comments sheet stays open while the comments view model holds a post.
    val commentsPost by commentsViewModel.currentPost.collectAsState()
    // Shown whenever the comments view model holds a post, whether or not selectedPost is set.
    if (commentsPost != null) {
        // Prefers the feed's copy of the post when its id matches, so counts shown there stay
        // current; otherwise uses the view model's copy.
        val post = selectedPost.value?.takeIf { it.documentId == commentsPost?.documentId } ?: commentsPost!!
        // Stops listening and forgets the post only after the hide animation ends.
        val closeComments: () -> Unit = {
            coroutineScope.launch { commentSheetState.hide() }.invokeOnCompletion {
                commentsViewModel.stopListeningComments()
                selectedPost.value = null
            }
        }
        // The same close path runs for a swipe, an outside tap and the sheet's own close action.
        ModalBottomSheet(onDismissRequest = closeComments, sheetState = commentSheetState) {
            CommentBottomSheetContent(
                post = post,
                onDismiss = closeComments,
                viewModel = commentsViewModel,
                onLikeComment = { commentsViewModel.onCommentLikeClicked(it) },
                onCommentUserClick = { userId -> navController.navigate(AppDeepLinkRoutes.buildProfileRoute(userId)) },
                userViewModel = userViewModel,
                onExpandRequest = { coroutineScope.launch { commentSheetState.expand() } }
            )
        }
    }
    // Shows the likers the view model currently holds; closing clears only the flag and leaves
    // selectedPost as it is.
    if (showLikersSheet.value) {
        ModalBottomSheet(onDismissRequest = { showLikersSheet.value = false }) {
            LikersBottomSheetContent(likers = likers, navController = navController)
        }
    }
    if (showTaggedUsersSheet.value) {
        // Tagged ids not yet in relatedUsersMap are dropped: ids [a, b] with only a known list one
        // user.
        val tagged = selectedPost.value?.taggedUserIds.orEmpty().mapNotNull { state.relatedUsersMap[it] }
        // Closing also clears the post, unlike the likers sheet.
        ModalBottomSheet(onDismissRequest = { showTaggedUsersSheet.value = false; selectedPost.value = null }) {
            TaggedUsersBottomSheetContent(users = tagged, navController = navController)
        }
    }
}

/**
 * Keys and content types come from each feed item's itemKey and contentType; keys must be unique
 * within the list, since a lazy list rejects duplicate keys.
 */
private fun LazyListScope.feedRows(feedItems: List<FeedItem>, itemContent: FeedItemContent) {
    items(
        count = feedItems.size,
        key = LazyItemKey({ it.itemKey }, feedItems),
        contentType = LazyItemContentType({ it.contentType }, feedItems)
    ) { index -> with(itemContent) { invoke(index) } }
}

/** The four feeds, by their titles. */
@Composable
private fun FeedTabs(selected: FeedType, onSelect: (FeedType) -> Unit) {
    // The selected index is the enum ordinal, so the tabs must follow FeedType.entries in
    // declaration order, as they do here.
    ScrollableTabRow(selectedTabIndex = selected.ordinal, edgePadding = 8.dp) {
        FeedType.entries.forEach { feedType ->
            Tab(selected = feedType == selected, onClick = { onSelect(feedType) }, text = { Text(feedType.title) })
        }
    }
}

@Composable
private fun EmptyFeed(feedType: FeedType, error: String?, closeFriendsEmpty: Boolean) {
    // The placeholder is chosen from the feed type, the error and whether the close-friends list
    // is empty; its isError flag decides the colour.
    val placeholder = resolveFeedPlaceholder(feedType, error, closeFriendsEmpty)
    Text(
        text = placeholder.title,
        textAlign = TextAlign.Center,
        color = if (placeholder.isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.fillMaxWidth().padding(32.dp)
    )
}

/** The people with stories: a ring while any is unseen; a tap opens the viewer on that group. */
@Composable
private fun StoriesTray(groups: List<StoryGroup>, isLoading: Boolean, navController: NavController) {
    // Every tap sends the tapped user's uid together with all group ids in tray order.
    val groupIds = groups.map { it.groupId }
    LazyRow(contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)) {
        // The first avatar is always the signed-in user's own, never ringed, and opens story
        // creation.
        item(key = "create_story") {
            StoryAvatar("Hikayen", FirebaseAuth.getInstance().currentUser?.photoUrl?.toString(), ringed = false) {
                navController.navigate("create_story")
            }
        }
        // Four placeholders while loading; the real groups replace them afterwards.
        if (isLoading) {
            items(4, itemContent = StoriesSectionSingletons.shimmerStoryItemLambda)
        } else {
            // Keyed by groupId so avatars keep their identity when groups reorder.
            items(groups, key = { it.groupId }) { group ->
                StoryAvatar(group.displayName, group.displayAvatarUrl, ringed = group.hasUnseenStories) {
                    navController.navigate(AppDeepLinkRoutes.buildStoryViewerRoute(group.user.uid, groupIds = groupIds))
                }
            }
        }
    }
}

@Composable
private fun StoryAvatar(name: String, photoUrl: String?, ringed: Boolean, onClick: () -> Unit) {
    // The click comes before the padding, so the whole 76dp cell, padding included, responds to a
    // tap.
    Column(
        modifier = Modifier.width(76.dp).clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The ring is drawn on the 64dp edge, and the image is clipped 4dp inside it, which leaves
        // a gap between ring and photo.
        FirebaseImage(
            storagePath = photoUrl,
            contentDescription = name,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(64.dp)
                .border(2.dp, if (ringed) myBrush() else storyViewedBrush(), CircleShape)
                .padding(4.dp)
                .clip(CircleShape)
        )
        // Long names stay on one line and end with an ellipsis.
        Text(name, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
