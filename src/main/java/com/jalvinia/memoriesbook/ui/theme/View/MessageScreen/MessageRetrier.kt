/*
 * Gives message rows a (Message) -> Unit callback that hands the message straight to the view
 * model's retryMessage, so the rows never need the view model.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

internal class MessageRetrier(
    private val chatDetailViewModel: ChatDetailViewModel
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        chatDetailViewModel.retryMessage(message)
    }
}
