/*
 * Creates ChatMediaViewModel with a given chatRoomId, since the default ViewModel factory can't
 * pass constructor arguments.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ChatMediaViewModel'i doğru chatRoomId ile oluşturmak için gerekli Factory.
 */
class ChatMediaViewModelFactory(private val chatRoomId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ChatMediaViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChatMediaViewModel(chatRoomId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
