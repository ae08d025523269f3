/*
 * Wraps the view model's retry call as a plain no-argument function object for reuse.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.ViewModel.CommonMemoriesPickerViewModel

private class RetryAction(
    private val viewModel: CommonMemoriesPickerViewModel
) : () -> Unit {
    override fun invoke() = viewModel.retry()
}
