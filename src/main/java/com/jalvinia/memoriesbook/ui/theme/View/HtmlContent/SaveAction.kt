/*
 * Wraps the view model's save call as a no-argument callback object.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HtmlContent

import com.jalvinia.memoriesbook.ui.theme.ViewModel.HtmlDuyuruAdminViewModel

internal class SaveAction(private val viewModel: HtmlDuyuruAdminViewModel) : () -> Unit {
    override fun invoke() = viewModel.save()
}
