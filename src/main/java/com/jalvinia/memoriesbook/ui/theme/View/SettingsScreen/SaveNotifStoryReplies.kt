/*
 * Passes the story replies notification flag to the store from a coroutine.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

suspend fun saveNotifStoryReplies(store: AppSettingsDataStore, enabled: Boolean) {
    store.setNotifStoryReplies(enabled)
}
