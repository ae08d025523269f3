/*
 * Wraps the notes-only toggle as a Boolean callback that forwards directly to the view model.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

private class MemoryBookOnlyWithNotesSetter(
    private val viewModel: MemoryBookViewModel
) : (Boolean) -> Unit {
    /**
     * Passes the flag through unchanged; true and false both reach setOnlyWithNotes.
     */
    override fun invoke(onlyWithNotes: Boolean) = viewModel.setOnlyWithNotes(onlyWithNotes)
}
