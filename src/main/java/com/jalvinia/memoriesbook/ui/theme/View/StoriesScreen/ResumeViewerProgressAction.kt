/*
 * Wraps the view model as a () -> Unit that calls resumeProgress() on every invocation.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryViewerViewModel

internal class ResumeViewerProgressAction(
    private val viewModel: StoryViewerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.resumeProgress()
    }
}
