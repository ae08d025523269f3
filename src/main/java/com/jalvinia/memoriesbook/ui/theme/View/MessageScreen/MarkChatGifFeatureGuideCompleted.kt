package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore

/**
 * The key "chat_gif_button" must match the key the guide checks, or the guide keeps showing.
 */
internal suspend fun AppSettingsDataStore.markChatGifFeatureGuideCompleted() {
    markFeatureGuideCompleted("chat_gif_button")
}
