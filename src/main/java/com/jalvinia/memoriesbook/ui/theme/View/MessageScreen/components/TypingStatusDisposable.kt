/*
 * Cleanup result for a DisposableEffect. When the effect leaves composition or restarts, dispose
 * sets the chat room's typing status to IDLE through HomeViewModel. A null room id reports
 * nothing.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.runtime.DisposableEffectResult
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

class TypingStatusDisposable(
    private val chatRoomId: String?,
    private val homeViewModel: HomeViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        chatRoomId?.let { roomId ->
            homeViewModel.setTypingStatus(ChatActivityStatus.IDLE, roomId)
        }
    }
}
