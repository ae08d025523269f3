/*
 * Raises the shared visible-row count as lazy-list layout updates arrive, so more movements appear
 * as scrolling nears the end.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementItem

import kotlinx.coroutines.flow.FlowCollector

class VisibleCountCollector<T>(
    private val filteredMovements: List<MovementItem>,
    private val visibleCount: MutableState<Int>
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(value: LazyListLayoutInfo) {
        // With no visible items or an empty list, there is nothing to extend.
        val lastVisibleItem = value.visibleItemsInfo.lastOrNull() ?: return
        val totalItems = value.totalItemsCount
        if (totalItems == 0) return
        // Show 20 more movements once the list is scrolled to within 3 items of its end
        if (lastVisibleItem.index >= totalItems - 3) {
            // With 40 rows laid out, reaching index 37 triggers this, and a count of 40 with 45
            // movements becomes min(60, 45) = 45.
            visibleCount.value = (visibleCount.value + 20).coerceAtMost(filteredMovements.size)
        }
    }
}
