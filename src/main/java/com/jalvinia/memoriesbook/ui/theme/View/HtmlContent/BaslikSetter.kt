/*
 * Forwards each String to the view model's setBaslik through a reusable callback object.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HtmlContent

import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruAdminViewModel

internal class BaslikSetter(private val viewModel: HtmlDuyuruAdminViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.setBaslik(value)
}
