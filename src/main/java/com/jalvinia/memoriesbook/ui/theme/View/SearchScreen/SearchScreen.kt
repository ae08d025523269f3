/*
 * Builds the search screen: a query field in the top bar, recent searches while the query is
 * blank, and a four-page pager under a matching tab row. Everything comes from SearchViewModel's
 * uiState. Two effects keep the view model's selected tab and the pager's page in step. Each page
 * is its own lazy list or grid: it shows skeleton rows while loading and an empty message when
 * there is nothing, and the accounts page asks for more near its end. The row, thumbnail,
 * placeholder and header composables at the end are shared by these pages.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult
import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.Util.shimmerBackground
import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel
import kotlinx.coroutines.launch

/**
 * Titles by pager page: 0 suggestions for you, 1 accounts, 2 posts, 3 places. Its size sets the
 * page count, and the when inside HorizontalPager maps the same indices.
 */
private val searchTabs = listOf("Senin için", "Hesaplar", "Gönderiler", "Yerler")

/** Search (route search_screen): suggestions, then accounts, posts and places for the query. */
@Composable
fun SearchScreen(navController: NavController, viewModel: SearchViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    // Starting from the view model's tab means a recreated screen opens on the page the view model
    // already holds.
    val pagerState = rememberPagerState(initialPage = state.selectedTab) { searchTabs.size }
    val scope = rememberCoroutineScope()
    val onUserClick: (SearchUserResult) -> Unit = { navController.navigate("profile_screen/${it.uid}") }
    val onPostClick: (String) -> Unit = { navController.navigate("post_detail/$it") }
    // The view model moves to the accounts tab when typing starts; the pager follows it, and a
    // swipe tells the view model which tab is shown.
    LaunchedEffect(state.selectedTab) {
        // The check avoids starting a move when the pager is already on that page.
        if (pagerState.currentPage != state.selectedTab) pagerState.animatePagerToPage(state.selectedTab)
    }
    LaunchedEffect(pagerState) {
        // settledPage changes only when a swipe or animation comes to rest, so pages passed
        // mid-drag are not reported. Reading uiState.value live stops an echo: after the view
        // model moves the pager, the settled page equals its tab and no call is made.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            if (viewModel.uiState.value.selectedTab != page) viewModel.onTabSelected(page)
        }
    }
    Scaffold(topBar = {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsSearchScreen.lambda1064580687)
            // The clear button appears only while there is text; it empties the query through the
            // same onQueryChange path as typing.
            TextField(
                value = state.query,
                onValueChange = QueryChangeRef(viewModel),
                modifier = Modifier.weight(1f),
                placeholder = { Text("Ara") },
                leadingIcon = ComposableSingletonsSearchScreen.lambda61982248,
                trailingIcon = if (state.query.isEmpty()) null else {
                    { IconButton(onClick = { viewModel.onQueryChange("") }, content = ComposableSingletonsSearchScreen.lambda86533953) }
                },
                singleLine = true,
                shape = RoundedCornerShape(24.dp)
            )
        }
    }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Recent searches show only when there are some and the query is blank or whitespace.
            if (state.recentSearches.isNotEmpty() && state.query.isBlank()) {
                Row(Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Son aramalar", Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                    Box(Modifier.clickable(onClick = ClearRecentSearchesRef3(viewModel))) { ComposableSingletonsSearchScreen.lambda_630365334() }
                }
                val recents = state.recentSearches
                LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // displayQuery is the lazy key, so two recent searches with the same text
                    // would clash.
                    items(recents.size, key = { recents[it].displayQuery }) { index ->
                        RecentSearchesItemContent(recents, viewModel::onRecentSearchSelected, viewModel::removeRecentSearch)(this, index)
                    }
                }
            }
            // The tab row follows the pager's currentPage, which updates during a swipe. A tap
            // animates the pager, and the view model hears of it only once the page settles.
            TabRow(selectedTabIndex = pagerState.currentPage) {
                searchTabs.forEachIndexed { index, title ->
                    Tab(selected = pagerState.currentPage == index, onClick = { scope.launch { pagerState.animatePagerToPage(index) } }, text = { Text(title) })
                }
            }
            // An error shows above the pager with a retry button but does not hide the pages.
            state.errorMessage?.let { message ->
                Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(message, color = MaterialTheme.colorScheme.error)
                    Button(onClick = RetryRef7(viewModel)) { Text("Tekrar dene") }
                }
            }
            HorizontalPager(pagerState, Modifier.weight(1f)) { page ->
                when (page) {
                    // The suggestions skeleton shows only while loading with no feed yet, so a
                    // reload with a feed present keeps the old content on screen.
                    0 -> ForYouTab(state.forYouFeed?.suggestedUsers.orEmpty(), state.forYouFeed?.suggestedPosts.orEmpty(),
                        state.isLoading && state.forYouFeed == null, FollowToggleRef4(viewModel), onUserClick, onPostClick)
                    1 -> AccountsTab(state.userResults, state.isLoading, state.isLoadingMore, FollowToggleRef4(viewModel), onUserClick, viewModel::loadMoreUsers)
                    // Posts and places share one grid composable and differ only in their list and
                    // empty content.
                    2 -> PostResultGrid(state.postResults, state.isLoading, ComposableSingletonsSearchScreen.lambda_1408917895, onPostClick)
                    else -> PostResultGrid(state.placeResults, state.isLoading, ComposableSingletonsSearchScreen.lambda_414831882, onPostClick)
                }
            }
        }
    }
}

@Composable
private fun ForYouTab(
    users: List<SearchUserResult>,
    posts: List<Posts>,
    loading: Boolean,
    onFollowToggle: (SearchUserResult) -> Unit,
    onUserClick: (SearchUserResult) -> Unit,
    onPostClick: (String) -> Unit
) {
    LazyColumn(Modifier.fillMaxSize()) {
        // Six skeleton rows while loading; any users and posts already present are still listed
        // after them.
        if (loading) items(6, itemContent = ComposableSingletonsSearchScreen.lambda1164974386)
        if (users.isNotEmpty()) {
            item(content = ComposableSingletonsSearchScreen.lambda_436937888)
            items(users.size, key = { users[it].uid }) { index -> ForYouTabItemContent(users, onFollowToggle, onUserClick)(this, index) }
        }
        if (posts.isNotEmpty()) {
            item(content = ComposableSingletonsSearchScreen.lambda_908935297)
            item {
                LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(posts.size, key = { posts[it].documentId }) { index -> MemoriesRowItemContent(posts, onPostClick)(this, index) }
                }
            }
        }
        // The empty message needs loading finished and both lists empty.
        if (!loading && users.isEmpty() && posts.isEmpty()) item(content = ComposableSingletonsSearchScreen.lambda_1380932706)
    }
}

@Composable
private fun AccountsTab(
    users: List<SearchUserResult>,
    loading: Boolean,
    loadingMore: Boolean,
    onFollowToggle: (SearchUserResult) -> Unit,
    onUserClick: (SearchUserResult) -> Unit,
    onLoadMore: () -> Unit
) {
    // The state is remembered here, so the scroll position is this page's own.
    val listState = rememberLazyListState()
    // Asks for the next page once one of the last three rows shows.
    LaunchedEffect(listState) {
        // This emits on every layout change, so onLoadMore can be called several times while the
        // end stays in view. Example: with 20 items, a last visible index of 17 (20 - 3) triggers
        // it. Skeleton, empty and footer items count too, so a single empty-message item (total 1,
        // index 0) also triggers it.
        snapshotFlow { listState.layoutInfo }.collect { info ->
            val last = info.visibleItemsInfo.lastOrNull() ?: return@collect
            if (info.totalItemsCount > 0 && last.index >= info.totalItemsCount - 3) onLoadMore()
        }
    }
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        // Loading wins over results, so during a fresh load the current users are replaced by six
        // skeleton rows.
        when {
            loading -> items(6, itemContent = ComposableSingletonsSearchScreen.lambda229222054)
            users.isEmpty() -> item(content = ComposableSingletonsSearchScreen.lambda384986456)
            else -> items(users.size, key = { users[it].uid }) { index -> AccountsTabItemContent(users, onFollowToggle, onUserClick)(this, index) }
        }
        // The footer for the next page is added after whichever branch ran above.
        if (loadingMore) item(content = ComposableSingletonsSearchScreen.lambda_1096064972)
    }
}

@Composable
private fun PostResultGrid(
    posts: List<SearchPostResult>,
    loading: Boolean,
    empty: @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit,
    onPostClick: (String) -> Unit
) {
    // The empty content is typed as a lazy item, so it is shown as the only item of a LazyColumn
    // rather than inside the grid.
    if (!loading && posts.isEmpty()) {
        LazyColumn(Modifier.fillMaxSize()) { item(content = empty) }
        return
    }
    LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize(), contentPadding = PaddingValues(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (loading) {
            // Nine skeletons fill three rows of the three-column grid.
            items(9, itemContent = ComposableSingletonsSearchScreen.lambda_374674406)
        } else {
            // Uses the thumbnail when there is one, else the first media url. The 0.75 ratio makes
            // each cell a 3:4 portrait, and a blank comment falls back to the author's username
            // for the description.
            items(posts, key = { it.postId }, contentType = { "post" }) { post ->
                FirebaseImage(
                    storagePath = post.thumbnailUrl ?: post.firstMediaUrl,
                    contentDescription = post.comment.ifBlank { post.authorUsername },
                    modifier = Modifier.aspectRatio(0.75f).clickable(onClick = PostResultGridPostClick(onPostClick, post))
                        .semantics { contentDescription = post.comment.ifBlank { post.authorUsername } },
                    shape = RoundedCornerShape(8.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/** One account: photo, name, follower count and the follow button. */
@Composable
fun UserResultRow(
    user: SearchUserResult,
    onFollowToggle: (SearchUserResult) -> Unit,
    onUserClick: (SearchUserResult) -> Unit
) {
    Row(
        Modifier.fillMaxWidth().clickable { onUserClick(user) }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FirebaseImage(
            storagePath = user.photoUrl,
            contentDescription = null,
            modifier = Modifier.size(44.dp).clip(CircleShape),
            shape = CircleShape,
            contentScale = ContentScale.Crop,
            isDefaultUser = true
        )
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(user.username, fontWeight = FontWeight.SemiBold)
            Text("${user.followerCount} takipçi", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The two button styles only show the current follow state; both call the same toggle with
        // the whole user.
        if (user.isFollowedByMe) {
            OutlinedButton(onClick = { onFollowToggle(user) }) { Text("Takip ediliyor") }
        } else {
            Button(onClick = { onFollowToggle(user) }) { Text("Takip et") }
        }
    }
}

/** A memory in the suggestions row; a tap opens the post. */
@Composable
fun MemoryThumbnail(post: Posts, onClick: () -> Unit) {
    // The fixed 110dp width suits the horizontal row, and with the 0.75 ratio it gives a height of
    // 110 / 0.75 ≈ 146.7dp.
    FirebaseImage(
        storagePath = post.thumbnailUrl ?: post.mediaUrls.firstOrNull(),
        contentDescription = post.comment.ifBlank { post.authorUsername },
        modifier = Modifier.width(110.dp).aspectRatio(0.75f).clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        contentScale = ContentScale.Crop
    )
}

/**
 * A centered message with an optional icon above it; the 8dp spacer is added even when there is no
 * icon.
 */
@Composable
fun EmptyState(message: String, modifier: Modifier = Modifier, icon: (@Composable () -> Unit)? = null) {
    Column(modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        icon?.invoke()
        Spacer(Modifier.height(8.dp))
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Uses the same 44dp circle and 16dp/8dp padding as UserResultRow, so a loaded row takes the
 * skeleton's place without shifting the layout.
 */
@Composable
fun ShimmerUserRow() {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(44.dp).clip(CircleShape).shimmerBackground(CircleShape))
        Box(Modifier.padding(start = 12.dp).width(140.dp).height(14.dp).shimmerBackground(RoundedCornerShape(4.dp)))
    }
}

/**
 * Bold section title with the same 16dp side padding as the rows below it.
 */
@Composable
fun SectionHeader(title: String) {
    Text(title, Modifier.padding(horizontal = 16.dp, vertical = 12.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}
