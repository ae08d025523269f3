/*
 * Hands the likes notification flag to the store from a coroutine.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

suspend fun saveNotifLikes(store: AppSettingsDataStore, enabled: Boolean) {
    store.setNotifLikes(enabled)
}
