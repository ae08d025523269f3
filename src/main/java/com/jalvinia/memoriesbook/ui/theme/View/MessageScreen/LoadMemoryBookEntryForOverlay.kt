/*
 * Hands the message selected in the overlay to the memory book sheet through four shared
 * MutableState holders, suspending only for the entry lookup.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components.SelectedMessageRenderState
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

/*
 * Seçili mesajı taslak olarak ayarlar, mesajın mevcut Anı Defteri kaydını yükler,
 * seçimi temizler ve Anı Defteri sheet'ini açar.
 */

internal suspend fun MemoryBookViewModel.loadMemoryBookEntryForOverlay(
    selectedMessageForOverlay: MutableState<SelectedMessageRenderState?>,
    memoryBookDraftMessage: MutableState<Message?>,
    existingMemoryBookEntry: MutableState<MemoryBookEntry?>,
    showMemoryBookSheet: MutableState<Boolean>
) {
    // With no selection, or a selection that has no message, nothing changes and the sheet stays
    // closed.
    val selectedMessageRenderState = selectedMessageForOverlay.value ?: return
    val selectedMessage = selectedMessageRenderState.message ?: return

    memoryBookDraftMessage.value = selectedMessage
    existingMemoryBookEntry.value = getExistingMessageEntry(selectedMessage.messageId)
    // The selection is cleared only after the lookup returns, so the overlay stays visible while
    // the entry loads.
    selectedMessageForOverlay.value = null
    showMemoryBookSheet.value = true
}
