/*
 * Opens a shared message by storing its id in returnToMessageId and then navigating to the route
 * that sharedMessageRoute builds for it.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class SharedMessageOpener(
    private val navController: NavController,
    private val returnToMessageId: MutableState<String?>
) : (Message) -> Unit {
    override fun invoke(sharedMessage: Message) {
        // When sharedMessageRoute returns null, nothing is recorded and no navigation happens.
        val route = sharedMessageRoute(sharedMessage) ?: return
        returnToMessageId.value = sharedMessage.messageId
        navController.navigate(route)
    }
}
