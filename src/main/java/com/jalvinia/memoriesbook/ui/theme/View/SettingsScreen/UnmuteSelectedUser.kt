/*
 * Asks the store to unmute the given user ID from a coroutine.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

suspend fun unmuteSelectedUser(store: AppSettingsDataStore, userId: String) {
    store.unmuteUser(userId)
}
