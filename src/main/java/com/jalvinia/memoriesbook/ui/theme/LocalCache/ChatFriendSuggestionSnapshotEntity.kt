/*
 * Immutable record of one friend suggestion cached per owning user, holding the friend's profile
 * and privacy settings as flat values.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

/**
 * As a data class, equality compares every field, cachedAtMs included.
 */
data class ChatFriendSuggestionSnapshotEntity(
    val ownerUserId: String,
    val friendUid: String,
    val sortIndex: Int,
    val cachedAtMs: Long,
    val username: String,
    val photoUrl: String?,
    val email: String,
    val fcmToken: String,
    val lastSignInSeconds: Long?,
    val lastSignInNanoseconds: Int?,
    val accountPrivate: Boolean,
    val showActivityStatus: Boolean,
    val allowMentions: Boolean,
    val allowLocationTagging: Boolean,
    val directMessagePermission: String,
    val privateNotifications: Boolean
)
