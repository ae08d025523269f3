/*
 * A Compose disposal handler that clears the global active chat session, but only when the session
 * still holds this screen's chat partner.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.DisposableEffectResult

import com.jalvinia.memoriesbook.ui.theme.Firebase.ActiveChatSession
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

// Aktif sohbet yalnızca hâlâ bu ekranın sohbet ortağına aitse temizlenir.
internal class ClearActiveChatOnDispose(
    val chatDetailViewModel: ChatDetailViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // If another chat became active first, its id stays untouched.
        if (ActiveChatSession.currentChatId.value == chatDetailViewModel.chatPartnerId) {
            ActiveChatSession.setActiveChat(null)
        }
    }
}
