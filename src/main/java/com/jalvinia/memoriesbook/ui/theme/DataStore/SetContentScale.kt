/*
 * Stores the scale-mode string given at construction under the content-scale key of mutable
 * preferences.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetContentScale(
    private val scaleMode: String
) {
    /**
     * The string is written as is, without validation.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[AppSettingsDataStore.PreferencesKeys.CONTENT_SCALE_KEY] = scaleMode
    }
}
