/*
 * Renders the suggested account card for the user at a given list index. Follow status comes from
 * the shared screen state, the follow click goes to the view model, and the user click opens that
 * user's profile.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ExploreViewModel

class SuggestedUserItems4(
    private val items: List<Users>,
    private val viewModel: ExploreViewModel,
    private val navController: NavController,
    private val state: State<*>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val user = items[index]
        // Follow status is found by checking the user's uid against followedUserIds in the state.
        SuggestedAccountCard(
            user = user,
            isFollowing = exploreScreenState(state).followedUserIds.contains(user.uid),
            onFollowClick = { viewModel.followAccount(user) },
            onUserClick = { navController.navigate("profile/${user.uid}") }
        )
    }
}
