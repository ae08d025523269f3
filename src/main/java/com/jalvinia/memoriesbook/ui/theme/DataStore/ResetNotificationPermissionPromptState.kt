/*
 * Resets notification permission prompting by writing zero to the prompt count and false to the
 * permission-asked flag in the given preferences.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Bildirim izni durumlarını sıfırlayan aksiyon.
 */
internal class ResetNotificationPermissionPromptState {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Both keys are overwritten whatever they held before.
        preferences[AppSettingsDataStore.PreferencesKeys.NOTIFICATION_PROMPT_COUNT_KEY] = 0
        preferences[AppSettingsDataStore.PreferencesKeys.NOTIFICATION_PERMISSION_ASKED_KEY] = false
    }
}
