/*
 * Reads the story-replies notification flag from each preferences snapshot and forwards it
 * downstream, substituting the default whenever the key is missing.
 */
package com.jalvinia.memoriesbook.ui.theme.DataStore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Hikâye yanıtı bildirim ayarı; varsayılan açık */

internal class StoryRepliesNotifCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Assumes the upstream emits Preferences; any other element type throws ClassCastException
        // here.
        val preferences = value as Preferences
        collector.emit(preferences[AppSettingsDataStore.PreferencesKeys.NOTIF_STORY_REPLIES_KEY] ?: true)
    }
}
