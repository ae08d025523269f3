/*
 * Wraps the view model as a Boolean callback, forwarding each value it receives to setAktif.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageAdminViewModel

internal class ActiveChangeListener(private val viewModel: WelcomeMessageAdminViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.setAktif(value)
    }
}
