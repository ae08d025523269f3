/*
 * Adapts a SearchViewModel into a one-argument String function that hands its argument directly to
 * onRecentSearchSelected.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class RecentSearchSelectedRef19(private val viewModel: SearchViewModel) :
    Function1<String, Unit> {

    override fun invoke(p0: String) {
        viewModel.onRecentSearchSelected(p0)
    }
}
