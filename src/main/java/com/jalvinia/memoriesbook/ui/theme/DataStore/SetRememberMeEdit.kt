/*
 * Sets the remember me flag on preferences the caller is editing; saving is left to the caller.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun AppSettingsDataStore.setRememberMeEdit(
    preferences: MutablePreferences,
    isEnabled: Boolean
) {
    preferences[AppSettingsDataStore.PreferencesKeys.REMEMBER_ME_KEY] = isEnabled
}
