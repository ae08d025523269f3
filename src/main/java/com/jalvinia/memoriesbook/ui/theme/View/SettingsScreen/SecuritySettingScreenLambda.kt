package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

// Takes the emitted value and ignores it.
@Suppress("UNUSED_PARAMETER", "RedundantSuspendModifier")
suspend fun securitySettingScreenLambda(value: String) {
}
