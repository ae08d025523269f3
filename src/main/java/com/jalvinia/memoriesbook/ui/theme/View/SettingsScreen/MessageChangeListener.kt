/*
 * Wraps the view model as a String callback, forwarding each new value to setMesaj.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageAdminViewModel

internal class MessageChangeListener(private val viewModel: WelcomeMessageAdminViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setMesaj(value)
    }
}
