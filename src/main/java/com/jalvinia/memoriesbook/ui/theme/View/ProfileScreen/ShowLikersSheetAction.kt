/*
 * Click action that stores the post as the shared selection, asks the view model to load that
 * post's likers, then raises the flag that shows the likers sheet.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.ViewModel.HomeViewModel

class ShowLikersSheetAction(
    private val listedPost: Posts,
    private val homeViewModel: HomeViewModel,
    private val selectedPostForActions: MutableState<Posts?>,
    private val showLikersSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedPostForActions.value = listedPost
        homeViewModel.fetchLikersForPost(listedPost)
        // Writing this MutableState recomposes the readers that display the likers sheet.
        showLikersSheet.value = true
    }
}
