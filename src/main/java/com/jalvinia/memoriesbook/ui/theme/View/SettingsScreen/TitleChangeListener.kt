/*
 * Wraps the view model as a String callback, forwarding each new value to setBaslik.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageAdminViewModel

internal class TitleChangeListener(private val viewModel: WelcomeMessageAdminViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setBaslik(value)
    }
}
