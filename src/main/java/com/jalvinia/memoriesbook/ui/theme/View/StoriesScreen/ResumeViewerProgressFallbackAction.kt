/*
 * No-argument callback holding the view model; each invocation calls resumeProgress() on it and
 * does nothing more.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerViewModel

internal class ResumeViewerProgressFallbackAction(
    private val viewModel: StoryViewerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.resumeProgress()
    }
}
