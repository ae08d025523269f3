package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal class UnmuteUserEdit(private val userId: String) {

    /**
     * Meant to run inside a DataStore edit block; it mutates the given preferences in place.
     */
    suspend fun invoke(preferences: MutablePreferences) {
        val currentSet = preferences[AppSettingsDataStore.PreferencesKeys.MUTED_USERS_KEY]?.toMutableSet()
        // With no muted set stored, nothing is written, so the key is never created empty.
        if (currentSet != null) {
            // Muted entries are keyed by "<userId>:" prefix; drop every entry of this user
            currentSet.removeAll { it.startsWith("$userId:") }
            // Writes the set back even when nothing matched, since the copy must replace the
            // stored value.
            preferences[AppSettingsDataStore.PreferencesKeys.MUTED_USERS_KEY] = currentSet
        }
    }
}
