package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

/** One profile of the "Users" collection, stored under the user's uid. */
data class Users(
    val uid: String = "",
    val username: String = "",
    val photoUrl: String? = null,
    val email: String = "",
    val fcmToken: String = "",
    val lastSignIn: Timestamp? = null,
    val accountPrivate: Boolean = false,
    val showActivityStatus: Boolean = true,
    val allowMentions: Boolean = true,
    val allowLocationTagging: Boolean = true,
    val directMessagePermission: String = "everyone",
    val disableThrowbackMemories: Boolean = false,
    val followers: List<String> = emptyList(),
    val following: List<String> = emptyList(),
    val friends: List<String> = emptyList(),
    val mutedStoryUserIds: List<String> = emptyList(),
    val blockedUsers: List<String> = emptyList(),
    val hiddenPostIds: List<String> = emptyList(),
    val hiddenAuthorIds: List<String> = emptyList(),
    val privateNotifications: Boolean = false,
    val isBanned: Boolean = false
)
