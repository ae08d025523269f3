/*
 * Callback that stores the listed post as the selected one and then raises the share sheet flag.
 * Because of this order, the selection is already set when the sheet's visibility changes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class OpenShareSheetAction(
    private val listedPost: Posts,
    private val selectedPostState: MutableState<Posts?>,
    private val showShareSheetState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        setSelectedPost(selectedPostState = selectedPostState, post = listedPost)
        setShowShareSheet(showShareSheetState = showShareSheetState, show = true)
    }
}
