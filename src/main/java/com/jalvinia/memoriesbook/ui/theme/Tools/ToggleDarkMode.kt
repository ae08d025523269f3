/*
 * Flips dark mode by storing the negation of the caller's current flag.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

internal suspend fun toggleDarkMode(
    store: AppSettingsDataStore,
    isDarkMode: Boolean
) {
    store.setDarkMode(!isDarkMode)
}
