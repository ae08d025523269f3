/*
 * Callable handler that passes the Boolean as shouldSelect along with the whole Users object,
 * unlike the nickname and role handlers, which pass only the uid.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class SelectionToggler(
    private val state: CloseFriendsManagerState,
    private val friend: Users
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.toggleSelection(
            friend = friend,
            shouldSelect = value
        )
    }
}
