/*
 * Privacy settings as an immutable value; defaults leave the account not private, allow activity
 * status, mentions and location tagging, and set direct messages to "everyone".
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class SettingsPrivacyState(
    val accountPrivate: Boolean = false,
    val privateNotifications: Boolean = false,
    val showActivityStatus: Boolean = true,
    val allowMentions: Boolean = true,
    val allowLocationTagging: Boolean = true,
    val directMessagePermission: String = "everyone",
    val disableThrowbackMemories: Boolean = false
)
