/*
 * Asks the settings store to reset its notification permission prompt state, suspending until that
 * call returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resetNotificationPermissionPrompt(store: AppSettingsDataStore) {
    store.resetNotificationPermissionPromptState()
}
