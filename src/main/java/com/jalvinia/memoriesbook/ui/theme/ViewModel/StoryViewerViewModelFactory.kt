/*
 * Creates StoryViewerViewModel for ViewModelProvider, passing the application, the settings data
 * store and the chat and story repositories captured at construction; unlike the preview factory,
 * it takes no SavedStateHandle.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvinia.memoriesbook.ui.theme.DataStore.AppSettingsDataStore
import com.jalvinia.memoriesbook.ui.theme.Repository.ChatRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.StoryRepository

class StoryViewerViewModelFactory(
    private val application: Application,
    private val appSettingsDataStore: AppSettingsDataStore,
    private val chatRepository: ChatRepository,
    private val storyRepository: StoryRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(StoryViewerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StoryViewerViewModel(application, appSettingsDataStore, chatRepository, storyRepository) as T
        }
        // A class outside StoryViewerViewModel's type hierarchy fails here instead of getting a
        // wrongly typed instance.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
