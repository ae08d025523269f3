/*
 * Adapts a span function written for a SearchPostResult to the (scope, index) form a lazy grid
 * calls, fetching the item at index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.jalvinia.memoriesbook.ui.theme.Model.SearchPostResult

private class PostGridItemSpan(
    private val span: LazyGridItemSpanScope.(item: SearchPostResult) -> GridItemSpan,
    private val items: List<SearchPostResult>
) {
    /**
     * The grid's span scope becomes the receiver of span, so the function can read grid details
     * while sizing the item.
     */
    operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
