/*
 * Acts as a (message, emoji) callback that writes a new ReactionDetailsSheetState, built from the
 * message's ID and the emoji, into the shared mutable state, replacing its previous value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class ReactionSelectionHandler(
    private val reactionDetailsSheetState: MutableState<ReactionDetailsSheetState>,
) : (Message, String) -> Unit {
    override fun invoke(reactedMessage: Message, emoji: String) {
        reactionDetailsSheetState.value = ReactionDetailsSheetState(
            reactedMessage.messageId,
            emoji
        )
    }
}
