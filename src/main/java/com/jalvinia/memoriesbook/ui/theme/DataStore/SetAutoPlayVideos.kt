/*
 * Stores the autoplay-videos flag captured at construction into a mutable preferences object.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetAutoPlayVideos(
    private val isEnabled: Boolean
) {
    /**
     * Overwrites any earlier value under this key.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[AppSettingsDataStore.PreferencesKeys.AUTO_PLAY_VIDEOS_KEY] = isEnabled
    }
}
