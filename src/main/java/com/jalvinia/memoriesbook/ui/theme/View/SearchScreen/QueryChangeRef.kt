/*
 * Turns a SearchViewModel into a String callback that forwards every received query text to
 * onQueryChange.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class QueryChangeRef(private val viewModel: SearchViewModel) : Function1<String, Unit> {

    override fun invoke(p0: String) {
        viewModel.onQueryChange(p0)
    }
}
