/*
 * Records whether notification permission has been asked on preferences the caller is editing;
 * persisting them is left to the caller.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun AppSettingsDataStore.setNotificationPermissionAskedEdit(
    preferences: MutablePreferences,
    asked: Boolean
) {
    preferences[AppSettingsDataStore.PreferencesKeys.NOTIFICATION_PERMISSION_ASKED_KEY] = asked
}
