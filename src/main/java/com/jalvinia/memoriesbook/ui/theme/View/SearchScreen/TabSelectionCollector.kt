/*
 * Forwards emitted tab indices to the view model and skips any index equal to the tab already
 * selected, so reselecting a tab triggers nothing.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel
import kotlinx.coroutines.flow.FlowCollector

private class TabSelectionCollector(private val viewModel: SearchViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (viewModel.uiState.value.selectedTab != value) {
            viewModel.onTabSelected(value)
        }
    }
}
