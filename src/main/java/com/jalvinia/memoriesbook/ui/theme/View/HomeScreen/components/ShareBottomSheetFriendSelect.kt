/*
 * Click handler for a friend option: it passes that friend's uid to onFriendSelect.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

private class ShareBottomSheetFriendSelect(
    private val onFriendSelect: (String) -> Unit,
    private val option: ShareFriendOption
) : Function0<Unit> {

    override operator fun invoke() {
        onFriendSelect(option.friend.uid)
    }
}
