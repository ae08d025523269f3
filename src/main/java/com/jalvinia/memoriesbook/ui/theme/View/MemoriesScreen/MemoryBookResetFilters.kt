/*
 * Exposes the view model's filter reset as a no-argument callback.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

internal class MemoryBookResetFilters(
    private val viewModel: MemoryBookViewModel
) : () -> Unit {
    /**
     * Delegates entirely to resetFilters.
     */
    override fun invoke() = viewModel.resetFilters()
}
