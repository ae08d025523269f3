/*
 * Shows one user's profile as a three-column grid. Its first full-width item holds the header and,
 * on one's own profile, the tab row. ProfileViewModel, made per userId, supplies the profile, the
 * three post lists and the friendship status as state flows. The screen picks a list by the
 * selected tab and asks the view model for the next page as scrolling nears the end. Local flags
 * here open the follow-list sheet, the mute dialog and the report sheet, which are drawn after the
 * scaffold. Chat, block and report calls run in this screen's coroutine scope.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Tools.AppWebLinks
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.ProfileScaffold
import com.jalvinia.memoriesbook.ui.theme.Util.postCardModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileViewModelFactory
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.jalvinia.memoriesbook.ui.theme.Repository.ReportRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.View.Components.ReportBottomSheet
import kotlinx.coroutines.launch

/**
 * A profile: its header (counts, the follow button or, on one's own, edit and settings) and the
 * post grids. Everyone sees the public posts; the owner also sees the private and saved ones.
 */
@Composable
fun ProfileScreen(navController: NavController, userId: String) {
    // Keying the view model by userId gives each visited profile its own instance, so opening
    // another profile from this one does not reuse this one's state.
    val model: ProfileViewModel = viewModel(key = "profile_$userId", factory = ProfileViewModelFactory(userId))
    val uiState = model.uiState.collectAsState()
    // The State holder is kept as well as the delegated value because blocking is handed the
    // holder itself and reads the state when it runs.
    val state by uiState
    var reporting by remember { mutableStateOf(false) }
    var muting by remember { mutableStateOf(false) }
    var visitorOptions by remember { mutableStateOf(false) }
    // null hides the follow-list sheet; 0, 1 and 2 open it on followers, following and friends,
    // matching the header's click handlers below.
    var followListPage by remember { mutableStateOf<Int?>(null) }
    val scope = rememberCoroutineScope()
    val friendship by model.friendshipStatus.collectAsState()
    val context = LocalContext.current
    val user = state.profileUser
    // A visitor only ever has index 0, so they always see the public posts.
    var tab by remember { mutableIntStateOf(0) }
    // One's own profile gets three tab icons, in the same order as the when below (public,
    // private, saved); a visitor gets only the first, and the tab row is drawn only when there is
    // more than one.
    val tabs = if (model.isOwnProfile) listOf(
        ComposableSingletons.lambda_254833904, ComposableSingletons.lambda_498426408, ComposableSingletons.lambda_147117001
    ) else listOf(ComposableSingletons.lambda_254833904)
    val posts = when (tab) {
        1 -> state.privatePosts
        2 -> state.savedPosts
        else -> state.publicPosts
    }
    // Coming back (from editing, for example) reads the profile again; the first visit loads it already.
    LaunchedEffect(Unit) { if (state.profileUser != null) model.loadProfile() }
    val gridState = rememberLazyGridState()
    // Restarted on a tab change so paging follows the list now shown, and snapshotFlow emits only
    // when the pair changes. The total counts the header too: with a header and 30 posts it is 31,
    // so a last visible index of 27 (31 - 4) asks for that tab's next page. With no posts the
    // total is 2 (header and empty message), so any visible item meets the test.
    LaunchedEffect(gridState, tab) {
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to gridState.layoutInfo.totalItemsCount }
            .collect { (last, total) ->
                if (last != null && last >= total - 4) when (tab) {
                    1 -> model.loadMorePrivatePosts()
                    2 -> model.loadMoreSavedPosts()
                    else -> model.loadMorePublicPosts()
                }
            }
    }

    // While loading, only a spinner shows, and none of the sheets or dialogs below are composed.
    if (state.isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    // A finished load with no user shows only a "user not found" message.
    if (user == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Kullanıcı bulunamadı.") }
        return
    }
    // One's own profile has the top bar with connections, the memory book and settings.
    ProfileScaffold(navController, context, showTopBar = model.isOwnProfile) {
    LazyVerticalGrid(columns = GridCells.Fixed(3), state = gridState, modifier = Modifier.fillMaxSize()) {
        // The header spans all three columns, so it scrolls away with the posts.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column {
                // Friends are followers who are also followed: followers [a, b, c] and following
                // [b, c, d] give 2. On one's own profile there is no back action and the menu
                // opens settings. For a visitor the menu opens the visitor options, whose
                // visibility lives in visitorOptions here.
                ProfileHeader(
                    users = user,
                    followersCount = user.followers.size,
                    followingCount = user.following.size,
                    friendsCount = user.followers.intersect(user.following.toSet()).size,
                    isOwnProfile = model.isOwnProfile,
                    friendshipStatus = friendship,
                    onMainActionButtonClick = model::onFriendshipAction,
                    onMessageClick = { scope.launch { startChatWithFriend(UserRepository(), user.uid, navController, context) } },
                    onFollowersClick = { followListPage = 0 },
                    onFollowingClick = { followListPage = 1 },
                    onFriendsClick = { followListPage = 2 },
                    onEditProfileClick = { navController.navigate("edit_profile_screen") },
                    onMemoryBookClick = { navController.navigate("memory_book_screen") },
                    onBackClick = if (model.isOwnProfile) null else ({ navController.popBackStack() }),
                    onMenuClick = if (model.isOwnProfile) ({ navController.navigate("settings_screen") }) else ({ visitorOptions = true }),
                    showVisitorOptions = visitorOptions,
                    onDismissVisitorOptions = { visitorOptions = false },
                    onPhotoViewerAction = { AppWebLinks.sharePlainText(context, AppWebLinks.buildProfileShareText(user.username, user.uid)) },
                    onReportClick = { reporting = true },
                    onMuteClick = { muting = true },
                    onBlockClick = { scope.launch { blockUserAndLeave(UserBlockRepository(), context, navController, uiState) } }
                )
                if (tabs.size > 1) {
                    TabRow(selectedTabIndex = tab) {
                        tabs.forEachIndexed { index, icon -> Tab(selected = tab == index, onClick = { tab = index }, icon = icon) }
                    }
                }
            }
        }
        // The empty message is an extra full-width item after the header, so the header and tabs
        // stay on screen.
        if (posts.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    "Henüz gönderi yok.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.fillMaxWidth().padding(32.dp)
                )
            }
        }
        // Lazy grid keys must be unique, so the same documentId twice in one list would make the
        // grid throw.
        items(posts, key = { it.documentId }) { post -> PostTile(post) { navController.navigate(AppDeepLinkRoutes.buildPostRoute(post.documentId)) } }
    }
    }
    // Clearing followListPage closes the sheet, both before navigating to a person and on dismiss.
    followListPage?.let { page ->
        FollowListSheet(user, model.isOwnProfile, page, onUserClick = { person ->
            followListPage = null
            navController.navigate(AppDeepLinkRoutes.buildProfileRoute(person.uid))
        }, onDismiss = { followListPage = null })
    }
    if (muting) {
        val store = remember(context) { AppSettingsDataStore(context) }
        // Closes the dialog and starts saving the mute, then shows the toast at once without
        // waiting for the write.
        val choose = { untilMs: Long ->
            muting = false
            scope.launch { store.muteUser(user.uid, untilMs) }
            showToast(context, "${user.username} sessize alındı.")
        }
        AlertDialog(
            onDismissRequest = { muting = false },
            title = { Text("Sessize Al") },
            text = {
                Column {
                    // The first two choices pass an absolute end time: now plus 8 × 60 × 60 × 1000
                    // = 28,800,000 ms, or now plus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The
                    // last choice passes 0L.
                    TextButton(onClick = { choose(System.currentTimeMillis() + 8 * 60 * 60 * 1000L) }) { Text("8 saat") }
                    TextButton(onClick = { choose(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L) }) { Text("1 hafta") }
                    TextButton(onClick = { choose(0L) }) { Text("Süresiz") }
                }
            },
            confirmButton = { TextButton(onClick = { muting = false }) { Text("Vazgeç") } }
        )
    }
    if (reporting) {
        // The sheet closes first. The reason, details and block flag are then handed to reportUser
        // together with a UserBlockRepository and the navController.
        ReportBottomSheet("Kullanıcıyı bildir", onDismiss = { reporting = false }, onSubmit = { reason, details, block ->
            reporting = false
            scope.launch { reportUser(ReportRepository(), user, reason, details, context, block, UserBlockRepository(), navController) }
        })
    }
}

@Composable
private fun PostTile(post: Posts, onClick: () -> Unit) {
    // A square tile with 1dp padding. The post's comment is the tile's accessibility description,
    // so the image inside gets none.
    Box(Modifier.aspectRatio(1f).padding(1.dp).clickable(onClick = onClick).semantics { contentDescription = post.comment }) {
        FirebaseImage(
            storagePath = postCardModel(post),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        ) { ComposableSingletons.lambda_1718680392() }
    }
}
