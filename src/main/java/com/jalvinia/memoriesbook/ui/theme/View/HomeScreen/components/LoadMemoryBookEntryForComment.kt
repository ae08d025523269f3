/*
 * Looks up any memory book entry already saved for a comment, then moves the UI from the comment
 * options to the memory book sheet.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

internal suspend fun loadMemoryBookEntryForComment(
    model: MemoryBookViewModel,
    selectedComment: Comments,
    existingMemoryBookEntry: MutableState<MemoryBookEntry?>,
    selectedCommentForMemoryBook: MutableState<Comments?>,
    showCommentOptions: MutableState<Boolean>,
    showMemoryBookSheet: MutableState<Boolean>
) {
    // The state writes below run only after this lookup returns, so the sheet opens with the
    // result already stored.
    val entry = model.getExistingCommentEntry(
        selectedComment.documentId
    )
    existingMemoryBookEntry.value = entry
    selectedCommentForMemoryBook.value = selectedComment
    // Options close before the sheet opens, so the two are never both shown.
    showCommentOptions.value = false
    showMemoryBookSheet.value = true
}
