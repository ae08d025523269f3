/*
 * Adapts a per-Uri span function into the index-based form that a lazy grid span callback takes,
 * looking up the Uri at each index and passing the scope through.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

import android.net.Uri
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, Uri) -> GridItemSpan,
    private val items: List<Uri>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, items[index])
}
