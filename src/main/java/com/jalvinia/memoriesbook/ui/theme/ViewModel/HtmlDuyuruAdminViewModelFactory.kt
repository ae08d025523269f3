/*
 * Builds an HtmlDuyuruAdminViewModel from the application for any requested class: create ignores
 * modelClass and casts the result to T.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HtmlDuyuruAdminViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HtmlDuyuruAdminViewModel(application) as T
    }
}
