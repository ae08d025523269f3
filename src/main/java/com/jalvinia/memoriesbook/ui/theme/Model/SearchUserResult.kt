/*
 * User search hit with follower count and follow flag; photoUrl is nullable.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class SearchUserResult(
    val uid: String = "",
    val username: String = "",
    val photoUrl: String? = null,
    val followerCount: Int = 0,
    val isFollowedByMe: Boolean = false
)
