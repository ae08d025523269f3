/*
 * Passes the mentions notification flag to the store and must run inside a coroutine.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

suspend fun saveNotifMentions(store: AppSettingsDataStore, enabled: Boolean) {
    store.setNotifMentions(enabled)
}
