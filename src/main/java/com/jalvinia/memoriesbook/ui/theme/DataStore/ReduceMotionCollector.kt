/*
 * Maps each Preferences value to its reduce-motion flag and forwards it downstream, so every input
 * yields exactly one Boolean.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReduceMotionCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // An absent key reads as false.
        val reduceMotion = preferences[AppSettingsDataStore.PreferencesKeys.REDUCE_MOTION_KEY] ?: false
        collector.emit(reduceMotion)
    }
}
