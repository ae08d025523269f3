/*
 * User presence: an online flag plus a nullable last-seen Long, defaulting to offline with no
 * last-seen value.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class UserStatus(
    val isOnline: Boolean = false,
    val lastSeen: Long? = null
)
