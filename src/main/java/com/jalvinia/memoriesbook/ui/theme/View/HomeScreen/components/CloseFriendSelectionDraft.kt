/*
 * Pairs a chosen user with an editable nickname and role, empty by default.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

data class CloseFriendSelectionDraft(
    val user: Users,
    val nickname: String = "",
    val role: String = ""
)
