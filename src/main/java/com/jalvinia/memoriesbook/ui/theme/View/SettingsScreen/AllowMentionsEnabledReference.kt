/*
 * Passes the given flag unchanged to the view model's setAllowMentionsEnabled, and returns
 * whatever that setter returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SettingsViewModel

fun allowMentionsEnabledReference(viewModel: SettingsViewModel, enabled: Boolean) = viewModel.setAllowMentionsEnabled(enabled)
