package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

internal class FeatureGuideCompleter(
    private val appSettingsDataStore: AppSettingsDataStore
) {
    /**
     * Marks the chat GIF button guide as done, using the key "chat_gif_button".
     */
    suspend operator fun invoke() {
        appSettingsDataStore.markFeatureGuideCompleted("chat_gif_button")
    }
}
