/*
 * Turns a per-post span function into the index-based form a lazy grid uses, looking up the post
 * at each index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class MemoryGameSelectSpan(
    private val span: LazyGridItemSpanScope.(Posts) -> GridItemSpan,
    private val items: List<Posts>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Calls span as an extension on the given scope, so span can read that scope's values such as
     * maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        scope.span(items[index])
}
