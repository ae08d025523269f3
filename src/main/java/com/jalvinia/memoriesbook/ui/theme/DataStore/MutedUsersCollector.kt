/*
 * Decodes stored uid:number strings into an id-to-number map, emitted once per preferences
 * snapshot; a missing key yields an empty map.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Sessizdeki kullanıcılar: "uid:sayı" kayıtlarından { uid: sayı } haritası; sayı okunamazsa 0 */

internal class MutedUsersCollector<T>(
    private val collector: FlowCollector<Map<String, Long>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        val stored = preferences[AppSettingsDataStore.PreferencesKeys.MUTED_USERS_KEY] ?: emptySet()
        val map = stored.mapNotNull { entry ->
            val parts = entry.split(":")
            // E.g. "a:5" gives a to 5, "b:x" gives b to 0, while "c" or "a:b:1" is dropped; a
            // repeated id keeps its last entry.
            if (parts.size == 2) parts[0] to (parts[1].toLongOrNull() ?: 0L) else null
        }.toMap()
        collector.emit(map)
    }
}
