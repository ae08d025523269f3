/*
 * Shows a profile's connections in a bottom sheet, with tabs above a horizontal pager that share
 * one PagerState, so a swipe moves the tab and a tab tap scrolls the pager. One fetch loads every
 * follower and followed user once and splits them into three lists. The viewer's own following ids
 * load separately so each row can offer follow or unfollow, and those ids change locally after
 * each repository call. On the user's own profile, a fourth page shows pending requests from
 * ConnectionsViewModel.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.firebase.auth.FirebaseAuth
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Repository.ConnectionsRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserRepository
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ConnectionsViewModel
import kotlinx.coroutines.launch

/**
 * A profile's followers, followed people and friends (both ways) on pages opened at [initialPage];
 * one's own profile has a fourth page with the follow requests to answer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowListSheet(user: Users, isOwnProfile: Boolean, initialPage: Int, onUserClick: (Users) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val myId = FirebaseAuth.getInstance().currentUser?.uid.orEmpty()
    // This list sets the page count: three pages, or four on the user's own profile, where index 3
    // is the requests page checked below.
    val titles = listOf("Takipçiler", "Takip edilen", "Arkadaşlar") + if (isOwnProfile) listOf("İstekler") else emptyList()
    val pagerState = rememberPagerState(initialPage) { titles.size }
    val scope = rememberCoroutineScope()
    val repository = remember { ConnectionsRepository() }
    // Keyed on user, so opening another profile fetches again. Followers and following are merged
    // and deduplicated first, so each person is fetched once. For example, followers [a, b] and
    // following [b, c] fetch a, b and c.
    val lists by produceState<List<List<Users>>?>(null, user) {
        val people = UserRepository().getUsers((user.followers + user.following).distinct()).associateBy { it.uid }
        // Friends are followers who are also followed. Ids whose user was not returned are dropped
        // by mapNotNull, and each list keeps the order of its id list.
        value = listOf(user.followers, user.following, user.followers.filter { it in user.following }).map { ids -> ids.mapNotNull(people::get) }
    }
    var following by remember { mutableStateOf(emptyList<String>()) }
    // The viewer's following ids start empty and come from their own user record. Rows compare
    // against this list, not the profile's.
    LaunchedEffect(myId) { following = UserRepository().getUsers(listOf(myId)).firstOrNull()?.following.orEmpty() }
    val connectionsViewModel: ConnectionsViewModel = viewModel()
    // Requests are collected on every profile, but only page 3 reads them.
    val requests by connectionsViewModel.pendingRequests.collectAsState()
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        TabRow(selectedTabIndex = pagerState.currentPage) {
            titles.forEachIndexed { index, title ->
                Tab(selected = pagerState.currentPage == index, onClick = { scope.launch(block = ScrollToFollowerPage(pagerState, index)) }, text = { Text(title) })
            }
        }
        HorizontalPager(pagerState, Modifier.fillMaxWidth().heightIn(min = 240.dp)) { page ->
            val people = lists?.getOrNull(page).orEmpty()
            LazyColumn(Modifier.fillMaxWidth()) {
                if (page == 3) {
                    items(requests.size, itemContent = ProfileScreenItemContent(requests, context, connectionsViewModel))
                } else {
                    items(
                        people.size,
                        contentType = UserListContentType(people),
                        itemContent = UserListItemContent(people, following, myId, onUserClick,
                            onFollow = { target -> scope.launch { repository.followUserDirectly(myId, target.uid); following = following + target.uid } },
                            onUnfollow = { target -> scope.launch { repository.unfollowUser(myId, target.uid); following = following - target.uid } })
                    )
                }
                // The empty note waits until lists has loaded, so it is not shown during the
                // fetch. The requests page is judged by requests instead of people, but it also
                // waits on lists.
                if (lists != null && (if (page == 3) requests.isEmpty() else people.isEmpty())) {
                    item { Box(Modifier.fillMaxWidth().padding(24.dp)) { Text("Burada kimse yok.", color = MaterialTheme.colorScheme.onSurfaceVariant) } }
                }
            }
        }
    }
}
