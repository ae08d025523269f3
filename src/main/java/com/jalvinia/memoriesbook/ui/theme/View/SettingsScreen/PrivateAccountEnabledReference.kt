/*
 * Passes the given flag unchanged to the view model's setPrivateAccountEnabled, and returns
 * whatever that setter returns.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SettingsViewModel

fun privateAccountEnabledReference(viewModel: SettingsViewModel, enabled: Boolean) = viewModel.setPrivateAccountEnabled(enabled)
