/*
 * Draws one row of a lazy user list by index: it takes the UserWithFollowStatus at that position,
 * builds two remembered actions bound to connectionsViewModel and passes them, with navController,
 * to ConnectionUserCard.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ConnectionsViewModel
import com.jalvinia.memoriesbook.ui.theme.ViewModel.UserWithFollowStatus

internal class ConnectionsItemContent(
    private val items: List<UserWithFollowStatus>,
    private val connectionsViewModel: ConnectionsViewModel,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val user = items[index]

        // Keyed on the user too, so a row that comes to show a different user gets a new first
        // action, not one bound to the old user.
        val onActionFirst = remember(connectionsViewModel, user) {
            ConnectionUserActionFirst(connectionsViewModel, user)
        }
        // Keyed only on the view model, so recomposition keeps the same second action whichever
        // user the row shows.
        val onActionSecond = remember(connectionsViewModel) {
            ConnectionUserActionSecond(connectionsViewModel)
        }

        ConnectionUserCard(
            userWithStatus = user,
            onActionFirst = onActionFirst,
            onActionSecond = onActionSecond,
            navController = navController
        )
    }
}
