/*
 * Wraps a SearchViewModel as a no-argument callback that calls clearRecentSearches each time it is
 * invoked.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class ClearRecentSearchesRef10(private val viewModel: SearchViewModel) :
    Function0<Unit> {

    override fun invoke() {
        viewModel.clearRecentSearches()
    }
}
