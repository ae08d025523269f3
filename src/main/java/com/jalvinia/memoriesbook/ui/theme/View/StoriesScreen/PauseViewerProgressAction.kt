/*
 * Wraps the view model as a no-argument callback that calls pauseProgress() each time it runs.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerViewModel

internal class PauseViewerProgressAction(
    private val viewModel: StoryViewerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.pauseProgress()
    }
}
