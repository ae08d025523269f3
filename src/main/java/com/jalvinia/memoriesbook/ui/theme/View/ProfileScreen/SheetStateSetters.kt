/*
 * Thin accessors that read and write the Compose state holders behind the profile and post
 * screens' selected post, sheet flags and tab index, so callers never touch .value directly.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ProfileState
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

// The profile and post screens change their sheet state only through these.

internal fun getSelectedPost(selectedPostState: MutableState<Posts?>): Posts? = selectedPostState.value

internal fun setSelectedPost(selectedPostState: MutableState<Posts?>, post: Posts?) {
    selectedPostState.value = post
}

internal fun setShowCommentSheet(showCommentSheetState: MutableState<Boolean>, show: Boolean) {
    showCommentSheetState.value = show
}

internal fun setShowOptionsSheet(showOptionsSheetState: MutableState<Boolean>, show: Boolean) {
    showOptionsSheetState.value = show
}

internal fun setShowShareSheet(showShareSheetState: MutableState<Boolean>, show: Boolean) {
    showShareSheetState.value = show
}

/**
 * Reads value at call time, so code holding the State, such as a coroutine, sees the latest
 * profile state rather than the state from when it started.
 */
internal fun State<ProfileState>.readUiState(): ProfileState = value

internal fun MutableState<Int>.readSelectedTabIndex(): Int = value

internal fun MutableState<Int>.writeSelectedTabIndex(index: Int) {
    value = index
}
