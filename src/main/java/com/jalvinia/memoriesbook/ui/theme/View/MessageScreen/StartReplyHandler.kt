/*
 * Acts as a one-message callback that passes the chosen message to the view model's onStartReply,
 * usable wherever a plain function is expected.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

internal class StartReplyHandler(
    private val chatDetailViewModel: ChatDetailViewModel,
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        chatDetailViewModel.onStartReply(message)
    }
}
