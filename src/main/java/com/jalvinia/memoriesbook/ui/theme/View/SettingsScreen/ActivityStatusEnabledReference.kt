/*
 * Passes the given flag unchanged to the view model's setActivityStatusEnabled, and returns
 * whatever that setter returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SettingsViewModel

fun activityStatusEnabledReference(viewModel: SettingsViewModel, enabled: Boolean) = viewModel.setActivityStatusEnabled(enabled)
