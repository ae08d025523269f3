/*
 * Writes the like-notification flag captured at construction into mutable preferences.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetNotifLikes(
    private val enabled: Boolean
) {
    /**
     * Replaces whatever value the key held before.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[AppSettingsDataStore.PreferencesKeys.NOTIF_LIKES_KEY] = enabled
    }
}
