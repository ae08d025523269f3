/*
 * Gives message rows a (Message) -> Unit callback that passes only the message's id to the view
 * model's discardFailedVoiceMessage.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

internal class VoiceMessageDiscarder(
    private val chatDetailViewModel: ChatDetailViewModel
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        chatDetailViewModel.discardFailedVoiceMessage(message.messageId)
    }
}
