/*
 * Builds StoryPreviewViewModel for ViewModelProvider, giving each new instance the application,
 * both repositories and the saved-state handle that the factory holds from construction.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.StoryRepository

class StoryPreviewViewModelFactory(
    private val application: Application,
    private val storyRepository: StoryRepository,
    private val homeRepository: HomeRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true for StoryPreviewViewModel or any supertype of it, such as
        // ViewModel itself, so the unchecked cast below holds for those requests.
        if (modelClass.isAssignableFrom(StoryPreviewViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StoryPreviewViewModel(application, storyRepository, homeRepository, savedStateHandle) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
