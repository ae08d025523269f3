/*
 * For each Preferences snapshot, emits only whether PASSWORD_HASHED_KEY holds a value; the stored
 * value is never passed downstream.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore.PreferencesKeys
import kotlinx.coroutines.flow.FlowCollector

class SettingsMapFlow2Collector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val bool = value[PreferencesKeys.PASSWORD_HASHED_KEY]
        // Presence alone decides the result: any stored value gives true, an absent key gives
        // false.
        collector.emit(
            bool != null
        )
    }
}
