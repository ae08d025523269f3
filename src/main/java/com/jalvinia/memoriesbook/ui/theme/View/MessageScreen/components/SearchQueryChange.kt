/*
 * Wraps GifViewModel's search-query handler as a String callback that UI components can take as a
 * listener.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import com.jalvinia.memoriesbook.ui.theme.ViewModel.GifViewModel

/**
 * Forwards search query edits to GifViewModel.
 */
internal class SearchQueryChange(private val viewModel: GifViewModel) : (String) -> Unit {
    override fun invoke(query: String) = viewModel.onSearchQueryChange(query)
}
