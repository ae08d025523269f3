/*
 * Opens the full-screen image for one chat message by first storing that message's id in the
 * shared returnToMessageId state and then navigating to the full_screen_image route with the
 * already-encoded URL.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Message

internal class FullScreenImageOpener(
    private val message: Message,
    private val navController: NavController,
    private val returnToMessageId: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(encodedUrl: String) {
        returnToMessageId.value = message.messageId
        navController.navigate("full_screen_image/$encodedUrl")
    }
}
