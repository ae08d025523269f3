/*
 * Passes the friend id to the view model's optimistic mark-read call and suspends until it
 * finishes.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import unnamed.MessagesViewModel

suspend fun markChatReadOptimistically(
    messagesViewModel: MessagesViewModel,
    friendId: String
) {
    messagesViewModel.markChatWithFriendReadOptimistically(friendId)
}
