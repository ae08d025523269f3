/*
 * Presents a SearchViewModel as a no-argument function whose every invocation runs the view
 * model's clearRecentSearches.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class ClearRecentSearchesRef16(private val viewModel: SearchViewModel) :
    Function0<Unit> {

    override fun invoke() {
        viewModel.clearRecentSearches()
    }
}
