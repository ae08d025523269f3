/*
 * Presents a SearchViewModel as a zero-argument function; each call runs the view model's retry.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class RetryRef18(private val viewModel: SearchViewModel) : Function0<Unit> {

    override fun invoke() {
        viewModel.retry()
    }
}
