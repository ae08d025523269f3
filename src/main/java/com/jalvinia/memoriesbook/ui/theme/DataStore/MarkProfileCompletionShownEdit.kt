/*
 * Adds a user id to the stored set of uids for which profile completion has been shown.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun markProfileCompletionShownEdit(preferences: MutablePreferences, uid: String) {
    // A mutable copy is built to add to, and a missing key starts from an empty set; adding a uid
    // already present changes nothing.
    val set = preferences[AppSettingsDataStore.PreferencesKeys.PROFILE_COMPLETION_SHOWN_UIDS_KEY]?.toMutableSet() ?: mutableSetOf()
    set.add(uid)
    preferences[AppSettingsDataStore.PreferencesKeys.PROFILE_COMPLETION_SHOWN_UIDS_KEY] = set }
