/*
 * Forwards each Preferences snapshot downstream as the NOTIF_FOLLOWS_KEY flag.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AppSettingsDataStoreSpecialMap15Collector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields true, so the setting reads as on until stored otherwise.
        return collector.emit(value[AppSettingsDataStore.PreferencesKeys.NOTIF_FOLLOWS_KEY] ?: true)
    }
}
