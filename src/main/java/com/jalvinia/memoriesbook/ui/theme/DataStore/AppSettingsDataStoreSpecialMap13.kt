/*
 * Turns a Preferences flow into a Flow of Booleans by passing each upstream snapshot through
 * AppSettingsDataStoreSpecialMap13Collector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppSettingsDataStoreSpecialMap13(private val thisUnsafeTransform: Flow<Preferences>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The wrapped flow is collected again on every collect call, and the call suspends until
        // that upstream collection ends.
        return thisUnsafeTransform.collect(AppSettingsDataStoreSpecialMap13Collector(collector))
    }
}
