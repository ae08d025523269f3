/*
 * Writes the dark-mode flag fixed at construction into a mutable preferences object.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetDarkMode(
    private val isEnabled: Boolean
) {
    /**
     * Replaces any earlier value under the key.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[AppSettingsDataStore.PreferencesKeys.DARK_MODE_KEY] = isEnabled
    }
}
