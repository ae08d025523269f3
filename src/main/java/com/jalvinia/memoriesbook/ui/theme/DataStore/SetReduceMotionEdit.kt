/*
 * Sets the reduce motion flag on preferences the caller is editing; saving is left to the caller.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun AppSettingsDataStore.setReduceMotionEdit(
    preferences: MutablePreferences,
    isEnabled: Boolean
) {
    preferences[AppSettingsDataStore.PreferencesKeys.REDUCE_MOTION_KEY] = isEnabled
}
