/*
 * Adapts a Flow of Preferences into a Flow of Boolean by routing every upstream snapshot through
 * AutoPlayVideosFlowCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayVideosFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    /**
     * Each collect call starts its own upstream collection with a fresh wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(
            AutoPlayVideosFlowCollector(
                collector
            )
        )
}
