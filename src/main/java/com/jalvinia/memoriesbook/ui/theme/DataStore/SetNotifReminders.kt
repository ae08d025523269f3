/*
 * Writes the reminder-notification flag captured at construction into a mutable preferences
 * object.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetNotifReminders(
    private val enabled: Boolean
) {
    /**
     * Replaces whatever value the key held before.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[AppSettingsDataStore.PreferencesKeys.NOTIF_REMINDERS_KEY] = enabled
    }
}
