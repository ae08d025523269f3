/*
 * Hands out the view model's setAutoPlayVideos as a bound function reference.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SettingsViewModel

internal fun SettingsViewModel.autoPlayVideosSetter() = ::setAutoPlayVideos
