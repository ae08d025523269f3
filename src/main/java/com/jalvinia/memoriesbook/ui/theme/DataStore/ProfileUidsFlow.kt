/*
 * Adapts a Flow of Preferences into a Flow of string sets by routing every upstream snapshot
 * through ProfileUidsFlowCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProfileUidsFlow(private val upstream: Flow<Preferences>) : Flow<Set<String>> {
    /**
     * Each collect call starts its own upstream collection with a fresh wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) =
        upstream.collect(
            ProfileUidsFlowCollector(
                collector
            )
        )
}
