/*
 * Adapts a span function written per item so that it can be called with a grid index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class GifExploreGridSpanLambda(

    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,

    ) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the list throws before the span function runs.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span(scope, items[index])

}
