/*
 * Increments the notification prompt counter inside a preferences edit and hands the new value
 * back through an IntRef.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal suspend fun incrementNotificationPromptCountEdit(preferences: MutablePreferences, newCount: Ref.IntRef) {
    // A missing key counts as 0, so the first call stores 1, and newCount.element holds the stored
    // value once the function returns.
    newCount.element = (preferences[AppSettingsDataStore.PreferencesKeys.NOTIFICATION_PROMPT_COUNT_KEY] ?: 0) + 1
    preferences[AppSettingsDataStore.PreferencesKeys.NOTIFICATION_PROMPT_COUNT_KEY] = newCount.element }
