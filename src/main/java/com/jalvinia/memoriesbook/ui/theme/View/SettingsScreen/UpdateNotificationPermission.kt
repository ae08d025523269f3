/*
 * Writes the settings store's notification prompt state from a permission result: a grant resets
 * that state, otherwise the permission is marked as asked.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateNotificationPermission(
    isGranted: Boolean,
    store: AppSettingsDataStore,
    hasNotificationPermission: MutableState<Boolean>
) {
    when {
        // isGranted false with hasNotificationPermission true still resets, because either flag
        // counts as granted.
        isGranted || hasNotificationPermission.value -> {
            store.resetNotificationPermissionPromptState()
        }
        else -> store.setNotificationPermissionAsked(true)
    }
}
