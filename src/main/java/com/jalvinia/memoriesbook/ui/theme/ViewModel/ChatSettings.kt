/*
 * Per-chat settings for notification muting and wallpaper id, with defaults.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class ChatSettings(
    val notificationsMuted: Boolean = false,
    val wallpaperId: String = "default"
)
