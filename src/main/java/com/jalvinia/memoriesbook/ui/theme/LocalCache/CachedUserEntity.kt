/*
 * Room row for one cached user, keyed by uid, holding the user's profile and privacy settings,
 * their social lists kept as JSON text, and the time in milliseconds when the row was cached.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The table name comes from the companion constant, so the same string can be reused wherever the
 * table is named.
 */
@Entity(tableName = CachedUserEntity.TABLE_NAME)
data class CachedUserEntity(
    @PrimaryKey
    val uid: String,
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
    val followersJson: String,
    val followingJson: String,
    val friendsJson: String,
    val mutedStoryUserIdsJson: String,
    val privateNotifications: Boolean,
    val cachedAtMs: Long
) {
    companion object {
        const val TABLE_NAME = "cached_users"
    }
}
