/*
 * Turns each Preferences snapshot into the string set stored under
 * PROFILE_COMPLETION_SHOWN_UIDS_KEY and forwards it downstream.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore.PreferencesKeys
import kotlinx.coroutines.flow.FlowCollector

class ProfileUidsFlowCollector(private val collector: FlowCollector<Set<String>>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val set = value[PreferencesKeys.PROFILE_COMPLETION_SHOWN_UIDS_KEY]
        // A missing key becomes an empty set, so downstream never receives null.
        collector.emit(
            set ?: emptySet()
        )
    }
}
