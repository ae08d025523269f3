/*
 * Builds the connections list from the flows of ConnectionsViewModel: a search field bound to the
 * model's query, a requests section that shows only when some are pending, and then either search
 * results (while the query has non-blank text) or suggestions. Each state flow is collected as
 * Compose state, so any new value rebuilds the list, and the model's one-shot events are shown as
 * short toasts. Rows for results and for suggestions both go through connectionRows.
 * ConnectionUserCard turns a person's follow status into a follow or an unfollow button, and the
 * model's followUser and unfollowUser do the work.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.UserItemForRequests
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ConnectionsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserWithFollowStatus

/** Connections (route connections_screen): requests to answer, people found by name, suggestions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectionsScreen(navController: NavController, connectionsViewModel: ConnectionsViewModel = viewModel()) {
    val context = LocalContext.current
    // The query is held by the model, not by local state, so the text and the search it drives
    // come from one source.
    val query by connectionsViewModel.query.collectAsState()
    val requests by connectionsViewModel.pendingRequests.collectAsState()
    val results by connectionsViewModel.searchResults.collectAsState()
    // The searching and loading flags decide whether skeleton rows or real rows are drawn in each
    // section.
    val searching by connectionsViewModel.isSearching.collectAsState()
    val suggestions by connectionsViewModel.suggestions.collectAsState()
    val loadingSuggestions by connectionsViewModel.isLoadingSuggestions.collectAsState()
    // Keyed on the model, so the collector starts once per model and keeps running across
    // recompositions; each emitted string becomes one short toast.
    LaunchedEffect(connectionsViewModel) {
        connectionsViewModel.events.collect { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Bağlantılar") },
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri") } }
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // The search field is the first list item, so it scrolls away together with the rows
            // below it.
            item {
                OutlinedTextField(
                    value = query,
                    onValueChange = connectionsViewModel::onQueryChange,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    placeholder = { Text("Kullanıcı ara") },
                    leadingIcon = ComposableSingletonsConnectionsScreen.searchIcon,
                    singleLine = true
                )
            }
            // The header and the rows are left out entirely when no request is pending, so an
            // empty section takes no space.
            if (requests.isNotEmpty()) {
                item(content = ComposableSingletonsConnectionsScreen.pendingRequestsHeader)
                // Keys carry a section prefix so that lazy-list keys stay unique across the whole
                // column.
                items(requests.size, key = { "request_" + requests[it].requestId }) { index ->
                    val request = requests[index]
                    // Accept and reject hand the whole request object to the model, not just its
                    // id.
                    UserItemForRequests(request, context, onAccept = { connectionsViewModel.acceptRequest(request) }, onReject = { connectionsViewModel.rejectRequest(request) })
                }
            }
            // A blank query (for example "  ") counts as no search, so suggestions stay on screen
            // until real text is typed.
            if (query.isNotBlank()) {
                item(content = ComposableSingletonsConnectionsScreen.searchResultsHeader)
                when {
                    // While a search runs, three placeholder rows stand in for results; when it
                    // ends, either the empty state or the rows replace them.
                    searching -> items(3, itemContent = ComposableSingletonsConnectionsScreen.searchResultSkeleton)
                    results.isEmpty() -> item(content = ComposableSingletonsConnectionsScreen.noSearchResults)
                    else -> connectionRows(results, connectionsViewModel, navController, "result_")
                }
            } else {
                // The suggestions section follows the same three states as the results: loading
                // placeholders, an empty message, or rows.
                item(content = ComposableSingletonsConnectionsScreen.suggestionsHeader)
                when {
                    loadingSuggestions -> items(3, itemContent = ComposableSingletonsConnectionsScreen.suggestionSkeleton)
                    suggestions.isEmpty() -> item(content = ComposableSingletonsConnectionsScreen.noSuggestions)
                    else -> connectionRows(suggestions, connectionsViewModel, navController, "suggestion_")
                }
            }
        }
    }
}

/**
 * Adds one keyed row per person, for both search results and suggestions; keyPrefix separates the
 * two lists' keys.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.connectionRows(
    users: List<UserWithFollowStatus>,
    connectionsViewModel: ConnectionsViewModel,
    navController: NavController,
    keyPrefix: String
) {
    // With prefix "result_" and uid "u1" the key is "result_u1". The same person can then appear
    // as "suggestion_u1" elsewhere without a key clash.
    items(users.size, key = { keyPrefix + users[it].user.uid }) { index ->
        ConnectionsItemContent(users, connectionsViewModel, navController)(this, index)
    }
}

/** Follows the person of this row. */
internal class ConnectionUserActionFirst(
    private val connectionsViewModel: ConnectionsViewModel,
    private val user: UserWithFollowStatus
) : () -> Unit {
    /**
     * Hands the whole UserWithFollowStatus to the model; the unfollow action below takes only the
     * uid.
     */
    override fun invoke() = connectionsViewModel.followUser(user)
}

/** Unfollows the person whose id it is given. */
internal class ConnectionUserActionSecond(private val connectionsViewModel: ConnectionsViewModel) : (String) -> Unit {
    /**
     * Receives the uid from ConnectionUserCard when the unfollow button is tapped.
     */
    override fun invoke(userId: String) = connectionsViewModel.unfollowUser(userId)
}

/** A person: photo and name open the profile; the button follows, or unfollows one followed. */
@Composable
fun ConnectionUserCard(
    userWithStatus: UserWithFollowStatus,
    onActionFirst: () -> Unit,
    onActionSecond: (String) -> Unit,
    navController: NavController
) {
    // The uid is used both for the profile route and for unfollowing.
    val user = userWithStatus.user
    // The whole row is clickable and opens the profile; the buttons inside handle their own taps.
    Row(
        Modifier.fillMaxWidth().clickable { navController.navigate(AppDeepLinkRoutes.buildProfileRoute(user.uid)) }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Crops the stored photo into a 56 dp circle, with the default-user flag set for this
        // avatar.
        FirebaseImage(
            storagePath = user.photoUrl,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            shape = CircleShape,
            contentScale = ContentScale.Crop,
            isDefaultUser = true
        )
        // The name takes all leftover width, which pushes the button to the row's end.
        Text(user.username, Modifier.weight(1f).padding(horizontal = 14.dp), fontWeight = FontWeight.SemiBold)
        // Follow status alone picks the button: an outlined unfollow button when the current user
        // already follows this person, a filled follow button otherwise.
        if (userWithStatus.isFollowedByCurrentUser) {
            OutlinedButton(onClick = { onActionSecond(user.uid) }, content = ComposableSingletonsConnectionsScreen.unfollowLabel)
        } else {
            Button(onClick = onActionFirst, content = ComposableSingletonsConnectionsScreen.followLabel)
        }
    }
}

/**
 * Placeholder row shown while results or suggestions are loading.
 */
@Composable
fun ConnectionUserSkeleton() = ComposableSingletonsConnectionsScreen.connectionUserSkeletonRow()

@Composable
fun EmptyConnectionsState(title: String, message: String) {
    // Title and message are centred under each other inside 24 dp of padding.
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, fontWeight = FontWeight.SemiBold)
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
fun SectionHeader(title: String, subtitle: String) {
    // Title above a smaller, muted subtitle.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
