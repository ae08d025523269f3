/*
 * Saves the given content-scale mode string to the app settings store.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

internal suspend fun applyContentScale(
    store: AppSettingsDataStore,
    mode: String
) {
    store.setContentScale(mode)
}
