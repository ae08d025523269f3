package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import kotlinx.coroutines.flow.FlowCollector

/**
 * Calls [onLoadMore] each time the collected flag is true.
 */
internal class LoadMoreCollector(
    private val onLoadMore: () -> Unit
) : FlowCollector<Boolean> {
    /**
     * A false value is ignored, so each true emission triggers exactly one load; repeated true
     * values each trigger another load.
     */
    override suspend fun emit(value: Boolean) {
        if (value) onLoadMore()
    }
}
