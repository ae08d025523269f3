/*
 * Opens the memory game select screen for a game message, building the route from the view model's
 * chatPartnerId, the literal argument "response" and the message's memoryGameId.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

internal class MemoryGameResponseOpener(
    private val navController: NavController,
    private val chatDetailViewModel: ChatDetailViewModel
) : (Message) -> Unit {
    override fun invoke(gameMessage: Message) {
        // A message without a memoryGameId is ignored, so no navigation happens at all.
        val memoryGameId = gameMessage.memoryGameId ?: return
        navController.navigate(
            AppDeepLinkRoutes.buildMemoryGameSelectRoute(
                chatDetailViewModel.chatPartnerId,
                "response",
                memoryGameId
            )
        )
    }
}
