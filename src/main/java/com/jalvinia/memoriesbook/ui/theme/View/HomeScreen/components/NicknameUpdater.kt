/*
 * Callable handler that sends an edited nickname to the shared state under the friend's uid, so a
 * card can take it as its text-change callback.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

internal class NicknameUpdater(
    private val state: CloseFriendsManagerState,
    private val friend: Users
) : (String) -> Unit {
    override fun invoke(it: String) {
        state.updateNickname(
            userId = friend.uid,
            nickname = it
        )
    }
}
