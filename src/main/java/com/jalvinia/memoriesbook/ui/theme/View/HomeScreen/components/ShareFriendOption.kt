/*
 * Pairs a user with an availability flag and an optional reason text, which is null by default.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.Users

data class ShareFriendOption(
    val friend: Users,
    val isAvailable: Boolean,
    val unavailableReason: String? = null,
)
