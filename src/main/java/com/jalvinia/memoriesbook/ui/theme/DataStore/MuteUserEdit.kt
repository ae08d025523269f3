/*
 * Stores a mute for one user as a "userId:muteUntilMs" entry in the muted-users set.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun muteUserEdit(preferences: MutablePreferences, userId: String, muteUntilMs: Long) {
    val set = preferences[AppSettingsDataStore.PreferencesKeys.MUTED_USERS_KEY]?.toMutableSet() ?: mutableSetOf()
    // Every entry with the "userId:" prefix is removed first, which keeps one entry per user, so
    // muting again replaces the old expiry, e.g. "u1:500" becomes "u1:900".
    set.removeAll { it.startsWith("$userId:") }; set.add("$userId:$muteUntilMs")
    preferences[AppSettingsDataStore.PreferencesKeys.MUTED_USERS_KEY] = set }
