/*
 * Sets the story replies notification flag on preferences the caller is already editing; nothing
 * is written to disk here.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun AppSettingsDataStore.setNotifStoryRepliesEdit(
    preferences: MutablePreferences,
    enabled: Boolean
) {
    preferences[AppSettingsDataStore.PreferencesKeys.NOTIF_STORY_REPLIES_KEY] = enabled
}
