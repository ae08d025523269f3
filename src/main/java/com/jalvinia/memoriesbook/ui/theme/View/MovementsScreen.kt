/*
 * Renders a list of MovementsViewModel activity items (follow requests, post likes, comment likes,
 * replies and mentions) with filter chips, an unseen/seen split and paging done on the device.
 * Data flows one way: uiState supplies the full movements list, which is counted for the chips,
 * filtered by the saveable selectedFilter, cut to visibleItemCount and then split by isSeen into
 * two list sections. Paging is local: visibleItemCount grows by MOVEMENTS_PAGE_SIZE as the list
 * nears its end and is clamped whenever the filtered size changes, so no further data is requested
 * from the view model here. Row taps go through MovementRow, which either calls the view model for
 * follow-request actions or navigates, using buildMovementCommentRoute for comment targets.
 * One-shot view-model events appear as toasts.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components.CommentLikeNotificationItem
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components.CommentReplyNotificationItem
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components.FollowRequestNotificationItem
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components.MentionNotificationItem
import com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components.PostLikeNotificationItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementFilter
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementItem
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Number of items revealed per page; also the value visibleItemCount starts from after each filter
 * change.
 */
private const val MOVEMENTS_PAGE_SIZE = 20

/**
 * How many entries before the last list entry the load-more check fires; with 24 entries (indices
 * 0 to 23) it triggers once index 20 is visible.
 */
private const val MOVEMENTS_LOAD_MORE_THRESHOLD = 3

/**
 * Entry composable for the screen; the opt-in is needed because Material 3 TopAppBar is
 * experimental, and viewModel() supplies the instance scoped to the current ViewModelStoreOwner
 * unless one is passed in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MovementsScreen(
    navController: NavController,
    model: MovementsViewModel = viewModel()
) {
    // Reads the StateFlow as Compose state, so each new uiState recomposes the screen and re-runs
    // the remember blocks keyed on movements.
    val state by model.uiState.collectAsState()
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Survives configuration changes; it also keys visibleItemCount below, so changing it resets
    // paging.
    var selectedFilter by rememberSaveable { mutableStateOf(MovementFilter.ALL) }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        model.onMovementsScreenOpened()
    }

    LaunchedEffect(Unit) {
        // Events for which movementEventMessageRes returns null are dropped; every other event
        // becomes a short toast built with the composition's context.
        model.eventFlow.collectLatest { event ->
            val messageRes = movementEventMessageRes(event)
            if (messageRes != null) {
                Toast.makeText(context, context.getString(messageRes), Toast.LENGTH_SHORT).show()
            }
        }
    }

    val movements = state.movements
    // Chip counts are recomputed only when the movements list changes, compared by equality, not
    // on every recomposition.
    val postLikeCount = remember(movements) {
        movements.count { it is MovementItem.PostLike }
    }
    val replyCount = remember(movements) {
        // Comment likes and replies are counted together, matching the REPLIES filter below.
        movements.count { it is MovementItem.CommentLike || it is MovementItem.CommentReply }
    }
    val mentionCount = remember(movements) {
        // Counts follow requests, the same type the MENTIONS filter selects; MovementItem.Mention
        // items are counted only in the ALL total.
        movements.count { it is MovementItem.FollowRequest }
    }
    // Counts unseen items across the whole list, not just the visible page, so the subtitle can
    // report more than is currently shown.
    val unseenCount = remember(movements) {
        movements.count { !it.isSeen }
    }
    // Shares the movements key with the counts above so chip numbers always match the list they
    // were computed from; one chip per filter value.
    val filterOptions = remember(movements) {
        listOf(
            MovementFilterOption(MovementFilter.ALL, "Tümü", movements.size),
            MovementFilterOption(MovementFilter.POSTS, "Beğeni", postLikeCount),
            MovementFilterOption(MovementFilter.REPLIES, "Yorumlar", replyCount),
            MovementFilterOption(MovementFilter.MENTIONS, "İstekler", mentionCount)
        )
    }
    // ALL returns the original list instance; the other branches build a new filtered list.
    val filteredMovements = remember(movements, selectedFilter) {
        when (selectedFilter) {
            MovementFilter.ALL -> movements
            MovementFilter.POSTS -> movements.filter { it is MovementItem.PostLike }
            MovementFilter.REPLIES -> movements.filter {
                when (it) {
                    is MovementItem.CommentLike, is MovementItem.CommentReply -> true
                    else -> false
                }
            }
            MovementFilter.MENTIONS -> movements.filter { it is MovementItem.FollowRequest }
        }
    }
    // Keyed on selectedFilter, so switching filters discards the old count and starts again at one
    // page; within one filter the value survives configuration changes.
    var visibleItemCount by rememberSaveable(selectedFilter) {
        mutableStateOf(MOVEMENTS_PAGE_SIZE)
    }
    // Read once per composition so hasMoreItems and the take below use the same value.
    val visibleCount = visibleItemCount
    // True while the page is shorter than the filtered list; it adds the load-more row and enables
    // the scroll watcher.
    val hasMoreItems = visibleCount < filteredMovements.size
    // Only the first visibleCount items are composed; 45 filtered items with a count of 40 show 40
    // and leave hasMoreItems true.
    val visibleMovements = remember(filteredMovements, visibleCount) {
        filteredMovements.take(visibleCount)
    }
    // The unseen/seen split is made within the visible page, so an unseen item beyond the page
    // appears in the unseen section only after more pages are revealed.
    val unseenMovements = remember(visibleMovements) {
        visibleMovements.filter { !it.isSeen }
    }
    val seenMovements = remember(visibleMovements) {
        visibleMovements.filter { it.isSeen }
    }

    // Also runs on first composition, so the list opens at the top; on later filter changes it
    // jumps back to the chip row.
    LaunchedEffect(selectedFilter) {
        listState.scrollToItem(0)
    }

    // Clamps the page count whenever the filtered size changes: empty gives 0; a count below one
    // page is refilled, so 0 with 8 items becomes 8 and 5 with 30 becomes 20; a count above the
    // size shrinks to it, so 40 with 25 becomes 25; otherwise it is kept.
    LaunchedEffect(filteredMovements.size) {
        visibleItemCount = when {
            filteredMovements.isEmpty() -> 0
            visibleItemCount < MOVEMENTS_PAGE_SIZE -> minOf(MOVEMENTS_PAGE_SIZE, filteredMovements.size)
            visibleItemCount > filteredMovements.size -> filteredMovements.size
            else -> visibleItemCount
        }
    }

    // Reveals the next page once the list is scrolled close to its end.
    LaunchedEffect(listState, hasMoreItems, filteredMovements.size, selectedFilter) {
        // Exits without collecting when everything is shown; since hasMoreItems is a key, the
        // effect restarts and stops once the last page is revealed.
        if (!hasMoreItems) return@LaunchedEffect
        // Emits on layout passes that yield a different layout info; visibleItemCount is not a
        // key, so the collector reads its current value each time instead of a captured one.
        snapshotFlow { listState.layoutInfo }
            .distinctUntilChanged()
            .collect { layoutInfo ->
                val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                // totalItemsCount includes the chip row, section labels and load-more row as well
                // as movement rows, so the threshold is measured in list entries.
                val lastContentIndex = layoutInfo.totalItemsCount - 1
                if (lastVisibleIndex >= lastContentIndex - MOVEMENTS_LOAD_MORE_THRESHOLD) {
                    // Grows by one page but never past the filtered size, so 40 of 45 becomes 45,
                    // after which hasMoreItems turns false.
                    visibleItemCount = minOf(
                        visibleItemCount + MOVEMENTS_PAGE_SIZE,
                        filteredMovements.size
                    )
                }
            }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Hareketler", fontWeight = FontWeight.Bold)
                        // Uses unseenCount over all movements, regardless of the selected filter.
                        Text(
                            if (unseenCount > 0) "$unseenCount yeni güncelleme var" else "Tüm bildirimlerin görüldü",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        BackButtonIcon()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLowest
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.surfaceContainerLowest
    ) { paddingValues ->
        if (state.isLoading && state.movements.isEmpty()) {
            // The full-screen spinner shows only while loading with nothing cached; once movements
            // exist, reloads keep the list on screen.
            Box(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Chips, section labels and rows all share this LazyColumn and listState, which the
            // load-more watcher observes.
            LazyColumn(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The filter chips are the first list entry, so they scroll with the content and
                // are index 0 for scrollToItem.
                item {
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Keys by enum name, unique per option, so chips keep their identity when
                        // counts change.
                        items(filterOptions, key = { it.filter.name }) { option ->
                            MovementFilterChip(
                                option = option,
                                selected = selectedFilter == option.filter,
                                onClick = {
                                    selectedFilter = option.filter
                                    visibleItemCount = MOVEMENTS_PAGE_SIZE
                                }
                            )
                        }
                    }
                }

                when {
                    // The error card replaces the rows only when there is nothing to show; with
                    // movements present an error leaves the list as it is. Checked before the
                    // empty case, so an empty list with an error shows the message rather than the
                    // filter's empty text.
                    state.error != null && state.movements.isEmpty() -> {
                        item {
                            MovementErrorState(state.error ?: "Hareketler şu an yüklenemiyor.")
                        }
                    }

                    filteredMovements.isEmpty() -> {
                        // Also reached for ALL when there are no movements and no error.
                        item { MovementsEmptyState(selectedFilter) }
                    }

                    else -> {
                        if (unseenMovements.isNotEmpty()) {
                            item {
                                UnseenSectionLabel()
                            }
                            // Each item lands in exactly one section because the split is on
                            // isSeen, but ids must still be unique across the whole list since
                            // LazyColumn rejects duplicate keys.
                            items(unseenMovements, key = { it.id }) { item ->
                                MovementRow(
                                    item = item,
                                    navController = navController,
                                    model = model
                                )
                            }
                        }

                        if (seenMovements.isNotEmpty()) {
                            item {
                                // The header wording changes when there is no unseen section above
                                // it.
                                MovementSectionHeader(
                                    title = if (unseenMovements.isEmpty()) "Tüm hareketler" else "Daha önce",
                                    subtitle = if (unseenMovements.isEmpty()) "En güncel bildirimlerin" else "Daha önce görüntülenenler"
                                )
                            }
                            items(seenMovements, key = { it.id }) { item ->
                                MovementRow(
                                    item = item,
                                    navController = navController,
                                    model = model
                                )
                            }
                        }

                        // Shown while more filtered items exist; its fixed string key keeps it
                        // apart from the item-id keys.
                        if (hasMoreItems) {
                            item(key = "load_more_indicator") {
                                LoadMoreIndicator()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped chip showing a filter label and its count; when selected it uses a primary fill,
 * onPrimary text and a translucent onPrimary badge, otherwise a surface fill, a faint outline and
 * a primary-tinted badge. The whole surface is clickable and only forwards onClick, leaving
 * selection to the caller.
 */
@Composable
internal fun MovementFilterChip(
    option: MovementFilterOption,
    selected: Boolean,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = CircleShape,
        color = if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.surface
        },
        tonalElevation = if (selected) 4.dp else 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(
            width = 1.dp,
            color = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.9f)
            }
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = option.label,
                color = if (selected) {
                    MaterialTheme.colorScheme.onPrimary
                } else {
                    MaterialTheme.colorScheme.onSurface
                },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge
            )
            // Count badge; CircleShape behind padded text stretches into a pill for counts with
            // several digits.
            Box(
                modifier = Modifier
                    .background(
                        color = if (selected) {
                            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.18f)
                        } else {
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
                        },
                        shape = CircleShape
                    )
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = option.count.toString(),
                    color = if (selected) {
                        MaterialTheme.colorScheme.onPrimary
                    } else {
                        MaterialTheme.colorScheme.primary
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * Full-width rounded card showing the message centered on a translucent error container.
 */
@Composable
private fun MovementErrorState(message: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.8f)
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 16.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Two-line heading placed above the seen section.
 */
@Composable
private fun MovementSectionHeader(
    title: String,
    subtitle: String
) {
    Column(
        modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Empty-state card whose main line depends on the filter, one text per MovementFilter value; the
 * secondary line is the same for all filters.
 */
@Composable
private fun MovementsEmptyState(filter: MovementFilter) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp, vertical = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(58.dp)
                    .background(
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription makes accessibility services skip the icon.
                Icon(
                    imageVector = Icons.Default.NotificationsNone,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            Text(
                text = when (filter) {
                    MovementFilter.ALL -> "Henüz yeni bir hareket yok."
                    MovementFilter.POSTS -> "Gönderilerin için yeni bir beğeni görünmüyor."
                    MovementFilter.REPLIES -> "Yorumlar veya yanıtlar burada görünecek."
                    MovementFilter.MENTIONS -> "Bekleyen takip isteği yok."
                },
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = "Yeni etkileşimler geldikçe bu alan kendiliğinden dolacak.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * Picks the notification composable for each MovementItem subtype and wires its callbacks: follow
 * requests call the view model to accept, passing the whole request, or to decline, passing only
 * its id; other taps navigate to a profile route by user uid or to a post or comment route.
 */
@Composable
internal fun MovementRow(
    item: MovementItem,
    navController: NavController,
    model: MovementsViewModel
) {
    when (item) {
        is MovementItem.FollowRequest -> FollowRequestNotificationItem(
            item = item,
            onAccept = { model.acceptRequest(item.request) },
            onDecline = { model.declineRequest(item.request.requestId) },
            onUserClick = { navController.navigate("profile_screen/${item.request.senderProfile.uid}") }
        )

        is MovementItem.PostLike -> PostLikeNotificationItem(
            item = item,
            onPostClick = { navController.navigate("post_detail/${item.postPreview.documentId}") },
            onUserClick = { navController.navigate("profile_screen/${item.likedByUser.uid}") }
        )

        is MovementItem.CommentLike -> CommentLikeNotificationItem(
            item = item,
            onPostClick = {
                navController.navigate(buildMovementCommentRoute(item.post, item.comment))
            },
            onUserClick = { navController.navigate("profile_screen/${item.likedByUser.uid}") }
        )

        is MovementItem.CommentReply -> CommentReplyNotificationItem(
            item = item,
            onPostClick = {
                navController.navigate(buildMovementCommentRoute(item.post, item.reply))
            },
            onUserClick = { navController.navigate("profile_screen/${item.repliedByUser.uid}") }
        )

        is MovementItem.Mention -> MentionNotificationItem(
            item = item,
            onPostClick = {
                item.comment?.let {
                    // navigate returns Unit, so the let result is non-null whenever comment
                    // exists; the post-detail fallback runs only for a mention without a comment.
                    navController.navigate(buildMovementCommentRoute(item.post, it))
                } ?: navController.navigate("post_detail/${item.post.documentId}")
            },
            onUserClick = { navController.navigate("profile_screen/${item.mentionUser.uid}") }
        )
    }
}

/**
 * Builds a route that opens a post with its comments focused on one comment, passing parentId so a
 * reply can be found under its parent. Video posts go to the media viewer at index 0 and seek to
 * the comment's videoTimestampMs; any other mediaType, including other casings of "video", gets
 * the plain post route with no timestamp.
 */
private fun buildMovementCommentRoute(
    post: Posts,
    comment: Comments
): String {
    return if (post.mediaType == "video") {
        AppDeepLinkRoutes.buildMediaViewerRoute(
            postId = post.documentId,
            initialIndex = 0,
            openComments = true,
            targetCommentId = comment.documentId,
            targetParentCommentId = comment.parentId,
            initialSeekPositionMs = comment.videoTimestampMs
        )
    } else {
        AppDeepLinkRoutes.buildPostRoute(
            postId = post.documentId,
            openComments = true,
            targetCommentId = comment.documentId,
            targetParentCommentId = comment.parentId
        )
    }
}
