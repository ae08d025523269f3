/*
 * Reads the secure-mode flag from each Preferences value and emits it to the wrapped collector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SecureModeCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // A missing key counts as false.
        val secureMode = preferences[AppSettingsDataStore.PreferencesKeys.SECURE_MODE_KEY] ?: false
        collector.emit(secureMode)
    }
}
