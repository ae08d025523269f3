/*
 * Records in the settings store that the notification permission has been asked, suspending until
 * the store call returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.markNotificationPermissionAsked(store: AppSettingsDataStore) {
    store.setNotificationPermissionAsked(true)
}
