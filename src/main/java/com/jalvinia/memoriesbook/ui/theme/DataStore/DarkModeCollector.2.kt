/*
 * Turns each preferences snapshot into the stored dark-mode value and forwards it downstream
 * unchanged, so a key never written reaches collectors as null.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Karanlık mod tercihini aşağı akışa iletir; kayıt yoksa null. */

internal class DarkModeCollector<T>(
    private val collector: FlowCollector<Boolean?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // No default is applied here, so callers can tell "never set" apart from an explicit
        // false.
        collector.emit(preferences[AppSettingsDataStore.PreferencesKeys.DARK_MODE_KEY])
    }
}
