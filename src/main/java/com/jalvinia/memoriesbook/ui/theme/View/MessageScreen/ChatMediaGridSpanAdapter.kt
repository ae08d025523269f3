/*
 * Adapts an item-based span function to the index-based form: it calls span with the given
 * LazyGridItemSpanScope as receiver and items[index] as the item.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.jalvinia.memoriesbook.ui.theme.Model.MediaGridItem

internal class ChatMediaGridSpanAdapter(
    private val span: LazyGridItemSpanScope.(item: Any) -> GridItemSpan,
    private val items: List<MediaGridItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
