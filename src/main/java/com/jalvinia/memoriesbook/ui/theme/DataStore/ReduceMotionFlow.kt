/*
 * Wraps a Preferences flow as a Boolean flow; every collect call re-collects the source through
 * ReduceMotionCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReduceMotionFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect(ReduceMotionCollector(collector))
}
