/*
 * Converts a tapped GIF message into a GifSheetItem and stores it in the shared
 * selectedGifForActions state, so each call replaces whatever item was selected before.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.GifSheetItem
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.toGifSheetItem

internal class GifActionSelector(
    private val selectedGifForActions: MutableState<GifSheetItem?>
) : (Message) -> Unit {
    override fun invoke(gifMessage: Message) {
        selectedGifForActions.value = gifMessage.toGifSheetItem()
    }
}
