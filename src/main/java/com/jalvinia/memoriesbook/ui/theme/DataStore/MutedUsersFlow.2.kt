/*
 * Exposes the muted-user map as a flow: each collection subscribes to the upstream preferences and
 * decodes every snapshot through MutedUsersCollector.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MutedUsersFlow(
    private val upstream: Flow<Preferences>
) : Flow<Map<String, Long>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Long>>) {
        upstream.collect(MutedUsersCollector(collector))
    }
}
