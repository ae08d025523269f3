package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Util.FeatureGuideIds

/**
 * The key [FeatureGuideIds.CHAT_GIF_BUTTON] must match the key the guide checks, or the guide
 * keeps showing.
 */
internal suspend fun AppSettingsDataStore.markChatGifFeatureGuideCompleted() {
    markFeatureGuideCompleted(FeatureGuideIds.CHAT_GIF_BUTTON)
}
