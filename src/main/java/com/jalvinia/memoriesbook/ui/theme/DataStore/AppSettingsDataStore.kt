/*
 * Keeps the app's user preferences in one Preferences DataStore file named "settings", reached
 * through a Context extension. Reads are Flows mapped from the same data stream, and each one
 * turns an absent key into that setting's own default. Writes are suspend functions that each run
 * one edit transaction. Set-valued settings are read and rewritten inside that same transaction.
 * Muted users are stored as "userId|untilMs" strings: mutedUsersFlow parses them into a map, and
 * isUserMuted compares the stored time with the current clock.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/**
 * The top-level delegate gives one DataStore per process for this file; DataStore fails if two
 * active instances open the same file.
 */
val Context.dataStore by preferencesDataStore(name = "settings")

/**
 * A class that handles storing and retrieving application settings
 * like dark mode using Jetpack DataStore.
 */
class AppSettingsDataStore(private val context: Context) {

    // These name strings are the stored identifiers, so changing one makes earlier saved values
    // unreachable and the read defaults below apply again.
    internal object PreferencesKeys {
        val DARK_MODE_KEY = booleanPreferencesKey("dark_mode_enabled")
        val ONBOARDING_COMPLETED_KEY = booleanPreferencesKey("onboarding_completed")
        val SECURE_MODE_KEY = booleanPreferencesKey("secure_mode_enabled")
        val CONTENT_SCALE_KEY = stringPreferencesKey("content_scale_mode")
        val REMEMBER_ME_KEY = booleanPreferencesKey("remember_me_enabled")
        val AUTO_PLAY_VIDEOS_KEY = booleanPreferencesKey("auto_play_videos_enabled")
        val HAPTIC_FEEDBACK_KEY = booleanPreferencesKey("haptic_feedback_enabled")
        val REDUCE_MOTION_KEY = booleanPreferencesKey("reduce_motion_enabled")
        val SEEN_STORY_IDS_KEY = stringSetPreferencesKey("seen_story_ids")
        val COMPLETED_FEATURE_GUIDES_KEY = stringSetPreferencesKey("completed_feature_guides")
        val NOTIFICATION_PROMPT_COUNT_KEY = intPreferencesKey("notification_prompt_launch_count")
        val NOTIFICATION_PERMISSION_ASKED_KEY = booleanPreferencesKey("notification_permission_asked")
        val NOTIF_LIKES_KEY = booleanPreferencesKey("notif_likes_enabled")
        val NOTIF_COMMENTS_KEY = booleanPreferencesKey("notif_comments_enabled")
        val NOTIF_FOLLOWS_KEY = booleanPreferencesKey("notif_follows_enabled")
        val NOTIF_MENTIONS_KEY = booleanPreferencesKey("notif_mentions_enabled")
        val NOTIF_STORY_REPLIES_KEY = booleanPreferencesKey("notif_story_replies_enabled")
        val NOTIF_REMINDERS_KEY = booleanPreferencesKey("notif_reminders_enabled")
        val MUTED_USERS_KEY = stringSetPreferencesKey("muted_users")
        val PROFILE_COMPLETION_SHOWN_UIDS_KEY = stringSetPreferencesKey("profile_completion_shown_uids")
    }

    // Flow of the stored theme preference (dark or light)
    val getDarkMode: Flow<Boolean> = context.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.DARK_MODE_KEY] ?: false
        }

    // Flow that returns null when the user hasn't chosen a theme preference yet (follow system)
    val getDarkModeOverride: Flow<Boolean?> = context.dataStore.data
        .map { it[PreferencesKeys.DARK_MODE_KEY] }

    // Stays false until setOnboardingCompleted(true) has committed.
    val getOnboardingCompleted: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.ONBOARDING_COMPLETED_KEY] ?: false }

    val getRememberMe: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.REMEMBER_ME_KEY] ?: false }

    // Defaults differ per setting: auto-play, haptics, secure mode and the six notification
    // toggles read true when never written, while the others read false.
    val getAutoPlayVideos: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.AUTO_PLAY_VIDEOS_KEY] ?: true }

    val getHapticFeedback: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.HAPTIC_FEEDBACK_KEY] ?: true }

    val getReduceMotion: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.REDUCE_MOTION_KEY] ?: false }

    // Secure mode counts as on for a user who never touched the setting.
    val getSecureMode: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.SECURE_MODE_KEY] ?: true }

    // The stored string is returned as written, with no check that it names a known mode;
    // "BALANCED" appears only when the key is absent.
    val getContentScale: Flow<String> = context.dataStore.data
        .map { it[PreferencesKeys.CONTENT_SCALE_KEY] ?: "BALANCED" }

    // The set only grows through markStoryIdAsSeen and empties only through clearSeenStoryIds.
    val seenStoryIdsFlow: Flow<Set<String>> = context.dataStore.data
        .map { it[PreferencesKeys.SEEN_STORY_IDS_KEY] ?: emptySet() }

    val completedFeatureGuides: Flow<Set<String>> = context.dataStore.data
        .map { it[PreferencesKeys.COMPLETED_FEATURE_GUIDES_KEY] ?: emptySet() }

    // Read together with the launch count kept by incrementNotificationPromptCount; both are reset
    // by resetNotificationPermissionPromptState.
    val notificationPermissionAsked: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIFICATION_PERMISSION_ASKED_KEY] ?: false }

    // The notification toggles below all fall back to enabled, so a fresh install gets every
    // category.
    val notifLikesEnabled: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIF_LIKES_KEY] ?: true }

    val notifCommentsEnabled: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIF_COMMENTS_KEY] ?: true }

    val notifFollowsEnabled: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIF_FOLLOWS_KEY] ?: true }

    val notifMentionsEnabled: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIF_MENTIONS_KEY] ?: true }

    val notifStoryRepliesEnabled: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIF_STORY_REPLIES_KEY] ?: true }

    val notifRemindersEnabled: Flow<Boolean> = context.dataStore.data
        .map { it[PreferencesKeys.NOTIF_REMINDERS_KEY] ?: true }

    /** Returns a map of userId -> muteUntilMs (epoch millis). Empty map = no one muted. */
    val mutedUsersFlow: Flow<Map<String, Long>> = context.dataStore.data
        .map { prefs ->
            (prefs[PreferencesKeys.MUTED_USERS_KEY] ?: emptySet())
                .mapNotNull { entry ->
                    val parts = entry.split("|")
                    // "u1|5000" becomes ("u1", 5000) and "u1|abc" becomes ("u1", 0), which is
                    // already past. An entry with no '|' or with more than one is dropped. Expired
                    // entries are still returned, so callers must compare the time with the clock
                    // themselves.
                    if (parts.size == 2) parts[0] to (parts[1].toLongOrNull() ?: 0L) else null
                }
                .toMap()
        }

    /** UIDs that have already seen the profile-completion prompt on this device. */
    val profileCompletionShownUids: Flow<Set<String>> = context.dataStore.data
        .map { it[PreferencesKeys.PROFILE_COMPLETION_SHOWN_UIDS_KEY] ?: emptySet() }

    // Once written, getDarkModeOverride stops emitting null; nothing in this class removes the key
    // again.
    suspend fun setDarkMode(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.DARK_MODE_KEY] = isEnabled
        }
    }

    suspend fun setOnboardingCompleted(isCompleted: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.ONBOARDING_COMPLETED_KEY] = isCompleted
        }
    }

    suspend fun setRememberMe(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.REMEMBER_ME_KEY] = isEnabled
        }
    }

    suspend fun setAutoPlayVideos(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.AUTO_PLAY_VIDEOS_KEY] = isEnabled
        }
    }

    suspend fun setHapticFeedback(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.HAPTIC_FEEDBACK_KEY] = isEnabled
        }
    }

    suspend fun setReduceMotion(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.REDUCE_MOTION_KEY] = isEnabled
        }
    }

    suspend fun setSecureMode(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.SECURE_MODE_KEY] = isEnabled
        }
    }

    // Any string is accepted, and getContentScale hands it back unchanged.
    suspend fun setContentScale(scaleMode: String) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.CONTENT_SCALE_KEY] = scaleMode
        }
    }

    suspend fun markStoryIdAsSeen(storyId: String) {
        context.dataStore.edit { preferences ->
            val currentSeen = preferences[PreferencesKeys.SEEN_STORY_IDS_KEY] ?: emptySet()
            // Set union makes a repeated id a no-op. Reading inside edit keeps concurrent marks
            // from overwriting each other.
            preferences[PreferencesKeys.SEEN_STORY_IDS_KEY] = currentSeen + storyId
        }
    }

    // Removing the key reads back as an empty set, the same as a key that was never written.
    suspend fun clearSeenStoryIds() {
        context.dataStore.edit { preferences ->
            preferences.remove(PreferencesKeys.SEEN_STORY_IDS_KEY)
        }
    }

    // Shares one set with markFeatureGuideSeen, so completed and seen guides are not told apart.
    suspend fun markFeatureGuideCompleted(guideId: String) {
        context.dataStore.edit { preferences ->
            val current = preferences[PreferencesKeys.COMPLETED_FEATURE_GUIDES_KEY] ?: emptySet()
            preferences[PreferencesKeys.COMPLETED_FEATURE_GUIDES_KEY] = current + guideId
        }
    }

    // Delegates to markFeatureGuideCompleted, so it writes to the same set.
    suspend fun markFeatureGuideSeen(guideId: String) = markFeatureGuideCompleted(guideId)

    suspend fun incrementNotificationPromptCount(): Int {
        // Assigned inside the edit block, and edit returns only after the write commits, so the
        // returned value is the stored one.
        var next: Int = 0
        context.dataStore.edit { preferences ->
            val cur = preferences[PreferencesKeys.NOTIFICATION_PROMPT_COUNT_KEY] ?: 0
            next = cur + 1
            preferences[PreferencesKeys.NOTIFICATION_PROMPT_COUNT_KEY] = next
        }
        // The first call returns 1; with 2 stored, it writes and returns 3. If edit throws, the
        // exception propagates and nothing is returned.
        return next
    }

    suspend fun setNotificationPermissionAsked(asked: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.NOTIFICATION_PERMISSION_ASKED_KEY] = asked
        }
    }

    // With the count back at 0, the next incrementNotificationPromptCount returns 1 again.
    suspend fun resetNotificationPermissionPromptState() {
        context.dataStore.edit { preferences ->
            preferences[PreferencesKeys.NOTIFICATION_PROMPT_COUNT_KEY] = 0
            preferences[PreferencesKeys.NOTIFICATION_PERMISSION_ASKED_KEY] = false
        }
    }

    // Each toggle setter is its own transaction, so changing several toggles means several writes.
    suspend fun setNotifLikes(enabled: Boolean) { context.dataStore.edit { it[PreferencesKeys.NOTIF_LIKES_KEY] = enabled } }
    suspend fun setNotifComments(enabled: Boolean) { context.dataStore.edit { it[PreferencesKeys.NOTIF_COMMENTS_KEY] = enabled } }
    suspend fun setNotifFollows(enabled: Boolean) { context.dataStore.edit { it[PreferencesKeys.NOTIF_FOLLOWS_KEY] = enabled } }
    suspend fun setNotifMentions(enabled: Boolean) { context.dataStore.edit { it[PreferencesKeys.NOTIF_MENTIONS_KEY] = enabled } }
    suspend fun setNotifStoryReplies(enabled: Boolean) { context.dataStore.edit { it[PreferencesKeys.NOTIF_STORY_REPLIES_KEY] = enabled } }
    suspend fun setNotifReminders(enabled: Boolean) { context.dataStore.edit { it[PreferencesKeys.NOTIF_REMINDERS_KEY] = enabled } }

    suspend fun muteUser(userId: String, muteUntilMs: Long) {
        context.dataStore.edit { prefs ->
            val current = (prefs[PreferencesKeys.MUTED_USERS_KEY] ?: emptySet()).toMutableSet()
            // Matching on "userId|" keeps one entry per user and stops "ab" from matching "abc|…".
            // For example, muteUser("u1", 5000) over {"u1|3000", "u2|9000"} leaves {"u2|9000",
            // "u1|5000"}.
            current.removeAll { it.startsWith("$userId|") }
            current.add("$userId|$muteUntilMs")
            prefs[PreferencesKeys.MUTED_USERS_KEY] = current
        }
    }

    // If the user has no entry, the same set is written back unchanged.
    suspend fun unmuteUser(userId: String) {
        context.dataStore.edit { prefs ->
            val current = (prefs[PreferencesKeys.MUTED_USERS_KEY] ?: emptySet()).toMutableSet()
            current.removeAll { it.startsWith("$userId|") }
            prefs[PreferencesKeys.MUTED_USERS_KEY] = current
        }
    }

    suspend fun isUserMuted(userId: String): Boolean {
        // Reads the raw strings rather than mutedUsersFlow, and takes the first entry whose prefix
        // matches.
        val flow = context.dataStore.data.map { prefs -> prefs[PreferencesKeys.MUTED_USERS_KEY] ?: emptySet() }
        var muted = false
        // DataStore data never completes, so only the current snapshot is read
        flow.take(1).collect { entries ->
            val mutedUntil = entries.firstOrNull { it.startsWith("$userId|") }
                ?.substringAfter('|')?.toLongOrNull() ?: 0L
            // A missing or unparseable time gives 0, which means not muted. The comparison is
            // strict: with until 10000, now 9999 is muted and now 10000 is not. Expired entries
            // are left in storage.
            muted = mutedUntil > System.currentTimeMillis()
        }
        return muted
    }

    // Stored per device, so the same uid on another install starts unmarked; a repeated uid leaves
    // the set unchanged.
    suspend fun markProfileCompletionShown(uid: String) {
        context.dataStore.edit { prefs ->
            val current = prefs[PreferencesKeys.PROFILE_COMPLETION_SHOWN_UIDS_KEY] ?: emptySet()
            prefs[PreferencesKeys.PROFILE_COMPLETION_SHOWN_UIDS_KEY] = current + uid
        }
    }
}
