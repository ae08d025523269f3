/*
 * Reports whether any message has the given ID; an empty list gives false.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal fun containsRepliedMessage(
    messages: List<Message>,
    repliedToId: String
): Boolean {
    return messages.any { it.messageId == repliedToId }
}
