/*
 * Switches the selected tab through the view model, exposed as a callback that takes the tab.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookTab
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

private class MemoryBookTabSetter(
    private val viewModel: MemoryBookViewModel
) : (MemoryBookTab) -> Unit {
    /**
     * Passes the tab through unchanged to setTab.
     */
    override fun invoke(tab: MemoryBookTab) = viewModel.setTab(tab)
}
