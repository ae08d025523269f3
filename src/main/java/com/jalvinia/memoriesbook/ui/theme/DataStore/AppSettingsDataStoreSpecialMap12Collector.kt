/*
 * Forwards each Preferences snapshot downstream as the stored notification-permission-asked flag.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AppSettingsDataStoreSpecialMap12Collector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields false, so an unset flag reads as not asked.
        return collector.emit(value[AppSettingsDataStore.PreferencesKeys.NOTIFICATION_PERMISSION_ASKED_KEY] ?: false)
    }
}
