package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.SavedGifItem

/**
 * Forwards a click on one saved GIF together with its item.
 */
internal class SavedGifClickAction(
    private val onGifClick: (SavedGifItem) -> Unit,
    private val gif: SavedGifItem,
) : () -> Unit {
    /**
     * The item is fixed when the action is built, so a cell that changes items needs a new
     * instance.
     */
    override fun invoke() = onGifClick(gif)
}
