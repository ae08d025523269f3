package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.Model.SavedGifItem

/**
 * Forwards a long press on one saved GIF cell together with its item.
 */
internal class SavedGifLongPressAction(
    private val onGifLongPress: (SavedGifItem) -> Unit,
    private val gif: SavedGifItem,
) : () -> Unit {
    /**
     * The item is fixed when the action is built, so a new instance is needed whenever the cell's
     * item changes.
     */
    override fun invoke() = onGifLongPress(gif)
}
