/*
 * Maps a Preferences flow to content-scale strings; each collect call collects the source anew
 * through ContentScaleCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentScaleFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        source.collect(ContentScaleCollector(collector))
}
