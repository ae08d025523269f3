package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each preferences snapshot to the dark mode flag.
class DarkModeFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    /**
     * Each collect starts a fresh upstream collection, emitting one flag per preferences snapshot.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(DarkModeCollector(collector))
    }
}
