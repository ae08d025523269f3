/*
 * Resets the seen-story set to empty inside a preferences edit, so no story id counts as seen
 * afterward.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun clearSeenStoryIdsEdit(preferences: MutablePreferences) {
    preferences[AppSettingsDataStore.PreferencesKeys.SEEN_STORY_IDS_KEY] = emptySet() }
