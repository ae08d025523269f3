/*
 * Renders the saved GIF at one grid index, wrapping its click and optional long-press handlers
 * into per-item actions.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.jalvinia.memoriesbook.ui.theme.Model.SavedGifItem

/**
 * Renders one saved GIF cell with remembered click and long-press callbacks.
 */
@Composable
internal fun LazyGridItemScope.SavedGifGridItem(
    index: Int,
    items: List<SavedGifItem>,
    onGifClick: (SavedGifItem) -> Unit,
    onGifLongPress: ((SavedGifItem) -> Unit)?,
) {
    // Index must lie within items.
    val gif = items[index]
    // Actions are remembered per handler and gif, so recompositions reuse them; without a
    // long-press handler, none is passed.
    GifGridItem(
        previewUrl = gif.previewUrl,
        onClick = remember(onGifClick, gif) { SavedGifClickAction(onGifClick, gif) },
        onLongPress = onGifLongPress?.let { remember(onGifLongPress, gif) { SavedGifLongPressAction(onGifLongPress, gif) } },
    )
}
