/*
 * Turns a chosen date filter into a call on the view model, so a filter picker receives a plain
 * callback instead of the whole view model.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookDateFilter
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

private class MemoryBookDateFilterSetter(
    private val viewModel: MemoryBookViewModel
) : (MemoryBookDateFilter) -> Unit {
    /**
     * Forwards the filter unchanged and returns whatever setDateFilter returns; any filtering
     * happens in the view model.
     */
    override fun invoke(filter: MemoryBookDateFilter) = viewModel.setDateFilter(filter)
}
