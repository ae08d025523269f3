/*
 * Sets the onboarding completed flag on preferences the caller is editing; this function itself
 * writes nothing to storage.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun AppSettingsDataStore.setOnboardingCompletedEdit(
    preferences: MutablePreferences,
    isCompleted: Boolean
) {
    preferences[AppSettingsDataStore.PreferencesKeys.ONBOARDING_COMPLETED_KEY] = isCompleted
}
