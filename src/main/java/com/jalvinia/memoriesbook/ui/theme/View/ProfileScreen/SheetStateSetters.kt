package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.runtime.MutableState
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
