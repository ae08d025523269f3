/*
 * Forwards each String to the view model's setButonMetni through a reusable callback object.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HtmlContent

import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruAdminViewModel

internal class ButonMetniSetter(private val viewModel: HtmlDuyuruAdminViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.setButonMetni(value)
}
