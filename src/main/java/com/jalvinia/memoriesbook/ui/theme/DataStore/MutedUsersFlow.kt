/*
 * Maps a stream of preferences snapshots to the muted-users set and forwards each snapshot's set
 * to the downstream collector as it arrives.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MutedUsersFlow(private val upstream: Flow<Preferences>) : Flow<Set<String>> {
    /**
     * A snapshot without the key still emits an empty set, so the collector gets one value for
     * each upstream snapshot.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) { upstream.collect { preferences -> collector.emit(preferences[AppSettingsDataStore.PreferencesKeys.MUTED_USERS_KEY] ?: emptySet()) } } }
