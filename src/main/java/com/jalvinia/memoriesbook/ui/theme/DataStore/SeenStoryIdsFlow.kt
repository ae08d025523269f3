package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the set of seen story ids.
class SeenStoryIdsFlow(
    private val upstream: Flow<Preferences>
) : Flow<Set<String>> {
    /**
     * Each collect subscribes anew upstream and emits one id set per preferences snapshot.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(SeenStoryIdsCollector(collector))
    }
}
