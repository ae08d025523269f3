package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Util.FeatureGuideIds

internal class FeatureGuideCompleter(
    private val appSettingsDataStore: AppSettingsDataStore
) {
    /**
     * Marks the chat GIF button guide as done, using the key [FeatureGuideIds.CHAT_GIF_BUTTON].
     */
    suspend operator fun invoke() {
        appSettingsDataStore.markFeatureGuideCompleted(FeatureGuideIds.CHAT_GIF_BUTTON)
    }
}
