/*
 * Supplies MemoriesViewModel instances built with the given Application. A request for any class
 * that MemoriesViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MemoriesViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MemoriesViewModel::class.java)) {
            return MemoriesViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
