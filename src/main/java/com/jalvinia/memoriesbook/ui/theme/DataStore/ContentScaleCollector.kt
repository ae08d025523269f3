/*
 * Converts each Preferences value into its content-scale string and emits it to the wrapped
 * collector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ContentScaleCollector<T>(
    private val collector: FlowCollector<String>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException for any value that is not Preferences, whatever T is.
        val preferences = value as Preferences
        val contentScale = preferences[AppSettingsDataStore.PreferencesKeys.CONTENT_SCALE_KEY] ?: "fit"
        collector.emit(contentScale)
    }
}
