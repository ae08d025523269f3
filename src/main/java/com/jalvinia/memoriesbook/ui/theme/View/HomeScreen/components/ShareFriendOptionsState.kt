/*
 * Holds friend options, a loading flag and a blocked count, which default to empty, false and
 * zero.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

data class ShareFriendOptionsState(
    val options: List<ShareFriendOption> = emptyList(),
    val isLoading: Boolean = false,
    val blockedCount: Int = 0,
)
