/*
 * Turns a Preferences flow into a Flow of string sets by passing each upstream snapshot through
 * AppSettingsDataStoreSpecialMap11Collector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppSettingsDataStoreSpecialMap11(private val thisUnsafeTransform: Flow<Preferences>) :
    Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // The wrapped flow is collected again on every collect call, and the call suspends until
        // that upstream collection ends.
        return thisUnsafeTransform.collect(AppSettingsDataStoreSpecialMap11Collector(collector))
    }
}
