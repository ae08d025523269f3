/*
 * Forwards a Boolean to the view model's setAktif through a reusable callback object.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HtmlContent

import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruAdminViewModel

internal class AktifSetter(private val viewModel: HtmlDuyuruAdminViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setAktif(value)
}
