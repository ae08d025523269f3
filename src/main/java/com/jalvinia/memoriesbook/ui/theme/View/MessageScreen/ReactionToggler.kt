/*
 * Gives message rows a (Message) -> Unit callback that toggles the fixed heart emoji reaction on
 * the given message through the view model.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

internal class ReactionToggler(
    private val chatDetailViewModel: ChatDetailViewModel
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        chatDetailViewModel.toggleReaction(message, "❤️")
    }
}
