/*
 * Exposes a state-held message list as a no-argument function; each call reads the state's current
 * value, not one captured at construction.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.State
import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class MessagesSupplier(
    private val messages: State<List<Message>>
) : () -> List<Message> {
    override fun invoke(): List<Message> {
        return messages.value
    }
}
