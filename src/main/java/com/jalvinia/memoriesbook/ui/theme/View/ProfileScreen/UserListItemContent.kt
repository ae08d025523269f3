/*
 * Returns the item lambda for a lazy list of users, showing each one with UserItem and passing the
 * three callbacks through unchanged.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * isFollow is true when the user's uid is in currentUserFollowingIds, and isCurrentUser is true
 * only when uid equals currentUserId.
 */
fun UserListItemContent(
    items: List<Users>,
    currentUserFollowingIds: List<String>,
    currentUserId: String,
    onUserClick: (Users) -> Unit,
    onFollow: (Users) -> Unit,
    onUnfollow: (Users) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val user = items[index]
    UserItem(
        user = user,
        isFollow = user.uid in currentUserFollowingIds,
        isCurrentUser = user.uid == currentUserId,
        onClick = onUserClick,
        onFollow = onFollow,
        onUnfollow = onUnfollow,
    )
}
