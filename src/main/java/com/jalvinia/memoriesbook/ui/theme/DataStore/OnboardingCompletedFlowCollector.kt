/*
 * Turns each Preferences snapshot into one Boolean read from ONBOARDING_COMPLETED_KEY and forwards
 * it to the wrapped collector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore.PreferencesKeys
import kotlinx.coroutines.flow.FlowCollector

class OnboardingCompletedFlowCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val bool = value[PreferencesKeys.ONBOARDING_COMPLETED_KEY]
        // Unlike the other Boolean settings here, a missing key yields false rather than true.
        collector.emit(
            bool ?: false
        )
    }
}
