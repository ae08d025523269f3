/*
 * Renders one cell of the GIF explore grid. It takes the item at the given index as a TenorResult,
 * picks a preview URL, and passes click and long-press events up with that result.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.jalvinia.memoriesbook.ui.theme.Model.TenorResult

internal class GifExploreGridItemContent(

    private val items: List<Any?>,
    private val onGifClick: (TenorResult) -> Unit,
    private val onGifLongPress: (TenorResult) -> Unit,

    ) {
    @Composable
    fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // The item must be a TenorResult, or the cast throws.
        val gif = items[index] as TenorResult
        // The "tinygif" format is tried first, then "gif"; the URL is null if neither exists.
        val previewUrl =
            gif.media_formats["tinygif"]?.url ?: gif.media_formats["gif"]?.url

        GifGridItem(
            previewUrl = previewUrl,
            onClick = { onGifClick(gif) },
            onLongPress = { onGifLongPress(gif) }
        )
    }

}
