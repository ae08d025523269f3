/*
 * Wraps a search view model so that its onRecentSearchSelected method can be passed around as a
 * one-argument string callback that carries function-reference metadata.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class RecentSearchSelectedReference(
    viewModel: SearchViewModel,
) : FunctionReferenceImpl(
    1,
    viewModel,
    SearchViewModel::class.java,
    "onRecentSearchSelected",
    "onRecentSearchSelected(Ljava/lang/String;)V",
    0,
), (String) -> Unit {
    /**
     * Forwards the query to the stored receiver.
     */
    override fun invoke(query: String) {
        (receiver as SearchViewModel).onRecentSearchSelected(query)
    }
}
