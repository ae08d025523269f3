/*
 * Pairs a user with whether the signed-in user follows them.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Users

data class UserWithFollowStatus(
    val user: Users,
    val isFollowedByCurrentUser: Boolean
)
