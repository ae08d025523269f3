/*
 * Builds ChatDetailViewModel for a ViewModelProvider and passes it the friend id, the
 * HomeViewModel and the Application.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ChatDetailViewModelFactory(
    private val friendId: String,
    private val homeViewModel: HomeViewModel,
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of ChatDetailViewModel, which keeps the cast
        // to T sound; any other class throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(ChatDetailViewModel::class.java)) {
            ChatDetailViewModel(application, friendId, homeViewModel) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
