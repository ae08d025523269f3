/*
 * A factory that builds VideoPlaybackViewModel with the given Application and rejects any other
 * requested class with IllegalArgumentException.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VideoPlaybackViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passing this check means T is VideoPlaybackViewModel or a supertype of it, so the cast
        // below holds.
        if (modelClass.isAssignableFrom(VideoPlaybackViewModel::class.java)) {
            return VideoPlaybackViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown VideoPlaybackViewModel class")
    }
}
