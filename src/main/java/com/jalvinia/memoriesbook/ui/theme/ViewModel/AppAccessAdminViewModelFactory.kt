/*
 * Builds an AppAccessAdminViewModel with the held Application whatever modelClass is asked for, so
 * it suits only that class.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppAccessAdminViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AppAccessAdminViewModel(application) as T
    }
}
