/*
 * Receives preferences snapshots and forwards only the set of seen story ids downstream.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SeenStoryIdsCollector(
    private val downstream: FlowCollector<Set<String>>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key emits an empty set, so each snapshot still yields a value.
        downstream.emit(value[AppSettingsDataStore.PreferencesKeys.SEEN_STORY_IDS_KEY] ?: emptySet())
    }
}
