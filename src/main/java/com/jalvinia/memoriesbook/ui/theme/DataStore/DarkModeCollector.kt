/*
 * Receives preferences snapshots and forwards only the dark mode flag downstream.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DarkModeCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key emits false rather than skipping the snapshot.
        downstream.emit(value[AppSettingsDataStore.PreferencesKeys.DARK_MODE_KEY] ?: false)
    }
}
