/*
 * Hands the follows notification flag to the store from a coroutine.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

suspend fun saveNotifFollows(store: AppSettingsDataStore, enabled: Boolean) {
    store.setNotifFollows(enabled)
}
