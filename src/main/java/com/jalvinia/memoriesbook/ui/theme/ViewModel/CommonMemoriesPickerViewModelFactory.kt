/*
 * Lets a view model provider build the picker view model for a given friend id. The view model
 * then uses its default repository.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CommonMemoriesPickerViewModelFactory(
    private val friendId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CommonMemoriesPickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CommonMemoriesPickerViewModel(friendId) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
