/*
 * Wraps a preferences flow so that collecting it yields one reminders-notification flag per
 * upstream snapshot, decoded by RemindersNotifCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RemindersNotifFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(RemindersNotifCollector(collector))
    }
}
