/*
 * Turns each Preferences snapshot into one Boolean read from REMEMBER_ME_KEY and forwards it to
 * the wrapped collector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore.PreferencesKeys
import kotlinx.coroutines.flow.FlowCollector

class RememberMeFlowCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val bool = value[PreferencesKeys.REMEMBER_ME_KEY]
        // When the key has never been stored, true is emitted instead of null.
        collector.emit(
            bool ?: true
        )
    }
}
