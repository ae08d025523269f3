/*
 * Presents a SearchViewModel as a function of SearchUserResult; every call hands that result
 * directly to onFollowToggle, with no return value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import com.jalvinia.memoriesbook.ui.theme.Model.SearchUserResult
import com.jalvinia.memoriesbook.ui.theme.ViewModel.SearchViewModel

internal class FollowToggleRef4(private val viewModel: SearchViewModel) : Function1<SearchUserResult, Unit> {

    override fun invoke(result: SearchUserResult) {
        viewModel.onFollowToggle(result)
    }
}
