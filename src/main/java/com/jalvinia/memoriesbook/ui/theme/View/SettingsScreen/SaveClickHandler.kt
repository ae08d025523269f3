/*
 * Adapts the view model's save to a no-argument callback, so each invocation triggers one save.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.WelcomeMessageAdminViewModel

internal class SaveClickHandler(private val viewModel: WelcomeMessageAdminViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.save()
    }
}
