/*
 * Holds everything needed to send one quick emoji. Each time it is invoked, it calls
 * sendTextMessage with the send callback, text field state, current text, accessory tab state and
 * the emoji, in that order.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class QuickEmojiSendAction(
    private val emoji: String,
    private val onSendMessage: (String) -> Unit,
    private val textState: TextFieldState,
    private val text: State<String>,
    private val accessoryTab: MutableState<ComposerAccessoryTab>,
) : () -> Unit {
    override fun invoke() {
        sendTextMessage(
            onSendMessage,
            textState,
            text,
            accessoryTab,
            emoji,
        )
    }
}
