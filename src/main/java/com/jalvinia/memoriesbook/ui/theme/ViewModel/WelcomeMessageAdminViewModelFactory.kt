/*
 * Builds the admin welcome-message view model from the Application it holds, for a
 * ViewModelProvider to call.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WelcomeMessageAdminViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WelcomeMessageAdminViewModel(application) as T
    }
}
