/*
 * Builds MemoryBookViewModel instances for ViewModelProvider and hands each one the factory's
 * repository, which defaults to a new MemoryBookRepository for each factory.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvinia.memoriesbook.ui.theme.Repository.MemoryBookRepository

class MemoryBookViewModelFactory(
    private val repository: MemoryBookRepository = MemoryBookRepository(),
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts MemoryBookViewModel or any supertype of it, so the unchecked cast below holds;
        // any other class throws.
        if (modelClass.isAssignableFrom(MemoryBookViewModel::class.java)) {
            return MemoryBookViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
