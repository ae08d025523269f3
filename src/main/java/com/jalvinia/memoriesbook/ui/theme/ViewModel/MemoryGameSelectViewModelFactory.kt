/*
 * Lets the view model receive friend id, mode and game id as constructor arguments, leaving its
 * repository at the default.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MemoryGameSelectViewModelFactory(
    private val friendId: String,
    private val mode: String,
    private val gameId: String?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MemoryGameSelectViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MemoryGameSelectViewModel(friendId = friendId, mode = mode, gameId = gameId) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
