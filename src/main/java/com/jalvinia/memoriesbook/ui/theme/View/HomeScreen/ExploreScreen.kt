/*
 * Shows the explore page, with all data read from the ExploreViewModel's state flow. The screen
 * starts a hashtag load whenever the route tag changes. It times the follow confirmation banner
 * and clears it through onConfettiShown. A single LazyColumn lays out, in order: the banner, the
 * featured tag chips, a loading spinner, one section per hashtag, trending posts and suggested
 * accounts. Taps navigate through the small click classes below, which build routes with
 * AppDeepLinkRoutes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ExploreState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ExploreViewModel
import kotlinx.coroutines.delay

/**
 * Explore (route explore/hashtag/{tag}): the tag's posts first, then the featured tags, trending
 * posts, the other tag sections and suggested accounts.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreScreen(navController: NavController, hashtag: String, viewModel: ExploreViewModel = viewModel()) {
    // Each new state emission recomposes the screen. The raw State is also passed to
    // SuggestedUserItems4 so each card can read it.
    val state = viewModel.state.collectAsState()
    val explore = exploreScreenState(state)
    // Keyed on the tag, so a new route tag cancels the previous run and loads again. A blank tag
    // loads nothing.
    LaunchedEffect(hashtag) { if (hashtag.isNotBlank()) viewModel.loadHashtagPosts(hashtag) }
    // Keyed on the flag. When it turns true, the effect waits 2000 ms and then tells the view
    // model. If the flag drops first, the key change cancels the pending delay, so onConfettiShown
    // is not called for that run.
    LaunchedEffect(explore.showConfetti) {
        if (explore.showConfetti) {
            delay(2_000)
            viewModel.onConfettiShown()
        }
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(if (hashtag.isBlank()) "Keşfet" else "#$hashtag", fontWeight = FontWeight.Bold) },
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri") } }
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The banner needs both a followed name and the flag; either one missing hides it.
            explore.followedUsername?.takeIf { explore.showConfetti }?.let { name ->
                item { Text("🎉 $name takip edildi", Modifier.fillMaxWidth().padding(16.dp), color = MaterialTheme.colorScheme.primary) }
            }
            item {
                val tags: List<String?> = viewModel.featuredHashtags
                LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(tags.size) { index -> ExploreItems20Content(tags, navController)(this, index) }
                }
            }
            // The spinner is just one more item, so sections already in state stay visible while a
            // load runs.
            if (explore.isLoading) item { CircularProgressIndicator(Modifier.padding(24.dp)) }
            // Each section adds two items, a title and a body. A section with no posts shows a
            // message instead of an empty row.
            explore.hashtagSections.forEach { (tag, posts) ->
                item { ExploreSectionTitle("#$tag") }
                item {
                    if (posts.isEmpty()) Text("Bu etikette henüz gönderi yok.", Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    else PostRow(posts) { index -> ExploreItems30Content(posts, navController)(this, index) }
                }
            }
            // The trending heading and row are left out entirely when there are no trending posts.
            if (explore.trendingPosts.isNotEmpty()) {
                item { ExploreSectionTitle("Öne çıkanlar") }
                item { PostRow(explore.trendingPosts) { index -> ExploreItems24Content(explore.trendingPosts, navController)(this, index) } }
            }
            if (explore.suggestedAccounts.isNotEmpty()) {
                item { ExploreSectionTitle("Önerilen hesaplar") }
                item {
                    val accounts = explore.suggestedAccounts
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Cards are keyed by uid, so each keeps its identity when the list
                        // changes. Compose rejects duplicate keys within one row, so uids must be
                        // unique here.
                        items(accounts.size, key = { accounts[it].uid }) { index -> SuggestedUserItems4(accounts, viewModel, navController, state)(this, index) }
                    }
                }
            }
        }
    }
}

@Composable
private fun ExploreSectionTitle(title: String) {
    // Shared heading style for every section title on this screen.
    Text(title, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

@Composable
private fun PostRow(posts: List<Posts>, content: @Composable androidx.compose.foundation.lazy.LazyItemScope.(Int) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Posts are keyed by documentId, which must be unique within the row. The caller's lambda
        // draws each post from its index.
        items(posts.size, key = { posts[it].documentId }, itemContent = content)
    }
}

/**
 * The parameter is State<*>, so the value has to be cast. A value that is not an ExploreState
 * throws ClassCastException.
 */
internal fun exploreScreenState(state: State<*>): ExploreState = state.value as ExploreState

/** Opens the explore page of a featured tag. */
internal class ExploreScreen3ChipClick(private val navController: NavController, private val tag: String?) : () -> Unit {
    /**
     * A null tag becomes an empty string before the route is built.
     */
    override fun invoke() = navController.navigate(AppDeepLinkRoutes.buildHashtagRoute(tag.orEmpty()))
}

internal fun ExploreScreen3ChipLabel(tag: String?): @Composable () -> Unit = { Text("#$tag") }

internal class ExploreScreen4PostClick(private val navController: NavController, private val post: Posts) : () -> Unit {
    /**
     * Opens the post's detail route by its documentId.
     */
    override fun invoke() = navController.navigate(AppDeepLinkRoutes.buildPostRoute(post.documentId))
}

internal class ExploreScreen5PostClick(private val navController: NavController, private val post: Posts) : () -> Unit {
    /**
     * Same navigation as ExploreScreen4PostClick: the post route built from documentId.
     */
    override fun invoke() = navController.navigate(AppDeepLinkRoutes.buildPostRoute(post.documentId))
}

/** A post in a row: its picture with the first line of its text and its author. */
@Composable
fun TrendingPostCard(post: Posts, onClick: () -> Unit) {
    // The card's accessibility description is the full comment, while the image has none. Screen
    // readers therefore get the whole text even though the visible text is cut to one line.
    Card(Modifier.width(140.dp).clickable(onClick = onClick).semantics { contentDescription = post.comment }) {
        FirebaseImage(
            storagePath = post.thumbnailUrl ?: post.mediaUrls.firstOrNull(),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(150.dp),
            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
            contentScale = ContentScale.Crop
        )
        Column(Modifier.padding(8.dp)) {
            Text(post.comment, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            // The author line is limited to one line with no ellipsis, so a long name is simply
            // clipped.
            Text(post.authorUsername, maxLines = 1, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A suggested person with a follow button that shows once they are followed. */
@Composable
fun SuggestedAccountCard(user: Users, isFollowing: Boolean, onFollowClick: () -> Unit, onUserClick: () -> Unit) {
    Card(Modifier.width(130.dp).clickable(onClick = onUserClick)) {
        Column(Modifier.fillMaxWidth().padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            FirebaseImage(user.photoUrl, null, Modifier.size(56.dp), shape = CircleShape, contentScale = ContentScale.Crop, isDefaultUser = true)
            Text(user.username, Modifier.padding(vertical = 6.dp), maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.SemiBold)
            // Once the user is followed, the button stays visible but disabled with an empty
            // handler, so follow cannot be sent again. Either button handles its own tap, which
            // keeps a follow tap from also firing onUserClick.
            if (isFollowing) OutlinedButton(onClick = {}, enabled = false) { Text("Takiptesin") }
            else Button(onClick = onFollowClick) { Text("Takip et") }
        }
    }
}
