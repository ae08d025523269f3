/*
 * Wraps a SearchViewModel as a function of one String that calls removeRecentSearch with it,
 * returning nothing.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class RemoveRecentSearchRef9(private val viewModel: SearchViewModel) : Function1<String, Unit> {

    override fun invoke(p0: String) {
        viewModel.removeRecentSearch(p0)
    }
}
