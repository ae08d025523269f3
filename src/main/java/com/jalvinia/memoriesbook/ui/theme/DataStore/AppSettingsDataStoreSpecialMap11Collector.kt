/*
 * Forwards each Preferences snapshot downstream as the stored set of completed feature guides.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AppSettingsDataStoreSpecialMap11Collector(private val collector: FlowCollector<Set<String>>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields an empty set, so downstream never receives null.
        return collector.emit(value[AppSettingsDataStore.PreferencesKeys.COMPLETED_FEATURE_GUIDES_KEY] ?: emptySet())
    }
}
