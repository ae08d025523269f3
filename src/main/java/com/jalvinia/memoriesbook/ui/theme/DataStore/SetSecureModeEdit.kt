/*
 * Sets the secure mode flag on preferences the caller is editing; saving is left to the caller.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun AppSettingsDataStore.setSecureModeEdit(
    preferences: MutablePreferences,
    isEnabled: Boolean
) {
    preferences[AppSettingsDataStore.PreferencesKeys.SECURE_MODE_KEY] = isEnabled
}
