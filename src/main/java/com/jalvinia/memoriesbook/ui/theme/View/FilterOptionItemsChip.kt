/*
 * Draws one movement filter chip per lazy-list index, marked selected when its filter equals the
 * shared active filter; a click switches the active filter and resets the visible count.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MovementFilter

class FilterOptionItemsChip(
    private val items: List<Any>,
    private val activeFilter: MutableState<MovementFilter>,
    private val visibleCount: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val opt = items[index] as MovementFilterOption
        val selected = activeFilter.value == opt.filter
        // Resets visibleCount to 20 on every click, including a click on the chip that is already
        // selected.
        MovementFilterChip(opt, selected) { activeFilter.value = opt.filter; visibleCount.value = 20 }
    }
}
