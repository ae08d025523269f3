/*
 * Passes the given flag unchanged to the view model's setAllowLocationTaggingEnabled, and returns
 * whatever that setter returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SettingsViewModel

fun allowLocationTaggingEnabledReference(viewModel: SettingsViewModel, enabled: Boolean) = viewModel.setAllowLocationTaggingEnabled(enabled)
