/*
 * Holds the blocked-users list and a loading flag that starts true.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Users

data class BlockedUsersState(
    val blockedUsers: List<Users> = emptyList(),
    val isLoading: Boolean = true
)
