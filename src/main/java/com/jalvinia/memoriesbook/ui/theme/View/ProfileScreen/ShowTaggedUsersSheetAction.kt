/*
 * Click action that stores the post in the shared selection state, then raises the flag that shows
 * the tagged-users sheet.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class ShowTaggedUsersSheetAction(
    private val listedPost: Posts,
    private val selectedPostForActions: MutableState<Posts?>,
    private val showTaggedUsersSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The shared selection is overwritten, so the last post acted on wins.
        selectedPostForActions.value = listedPost
        showTaggedUsersSheet.value = true
    }
}
