/*
 * Callable handler that sends an edited role to the shared state under the friend's uid, so a card
 * can take it as its text-change callback.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class RoleUpdater(
    private val state: CloseFriendsManagerState,
    private val friend: Users
) : (String) -> Unit {
    override fun invoke(it: String) {
        state.updateRole(
            userId = friend.uid,
            role = it
        )
    }
}
