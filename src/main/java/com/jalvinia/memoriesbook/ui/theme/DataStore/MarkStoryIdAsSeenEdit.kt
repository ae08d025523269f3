/*
 * Marks a story as seen by adding its id to the stored seen-story set.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun markStoryIdAsSeenEdit(preferences: MutablePreferences, storyId: String) {
    // A missing key starts from an empty set, and a duplicate id leaves the set unchanged.
    val seenSet = preferences[AppSettingsDataStore.PreferencesKeys.SEEN_STORY_IDS_KEY] ?: emptySet()
    preferences[AppSettingsDataStore.PreferencesKeys.SEEN_STORY_IDS_KEY] = seenSet + storyId }
