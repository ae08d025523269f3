/*
 * Turns search text input into a call on the view model, through a String callback.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

private class MemoryBookSearchQuerySetter(
    private val viewModel: MemoryBookViewModel
) : (String) -> Unit {
    /**
     * Forwards the query unchanged, including an empty string.
     */
    override fun invoke(query: String) = viewModel.setSearchQuery(query)
}
