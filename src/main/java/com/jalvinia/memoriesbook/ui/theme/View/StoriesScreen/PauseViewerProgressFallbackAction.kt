/*
 * No-argument callback holding the view model; every invocation calls pauseProgress() on it and
 * nothing else.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerViewModel

internal class PauseViewerProgressFallbackAction(
    private val viewModel: StoryViewerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.pauseProgress()
    }
}
